/*
 * Switches a caller-supplied container between a loading indicator, an error message and a hidden
 * state.
 */
package com.veltevia.laguwayangfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingStateView {
    Context context;
    RelativeLayout container;
    AVLoadingIndicatorView progress;
    TextView message;

    public LoadingStateView(Context context, RelativeLayout container,
                            AVLoadingIndicatorView progress, TextView message) {
        this.context=context;
        this.container = container;
        this.progress = progress;
        this.message = message;
    }

    /**
     * The container and indicator change only when context, indicator and container are all
     * non-null, but the message is hidden whenever it exists, independent of that check.
     */
    public void showLoading(){
        if(context!=null && progress!=null && container!=null) {
                container.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
        }if(message!=null){
            message.setVisibility(View.GONE);
        }
    }

    /**
     * A null text keeps the message's current text; the indicator is hidden whenever it exists,
     * even when the container check fails.
     */
    public void showError(String text){
        if(context!=null && message!=null && container!=null) {
                container.setVisibility(View.VISIBLE);
                message.setVisibility(View.VISIBLE);
                if(text!=null){
                    message.setText(text);
                }
        }if(progress!=null){
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the container and indicator only under the same null checks as showLoading; the
     * message is hidden on its own.
     */
    public void hideAll(){
        if(context!=null && progress!=null && container!=null) {
            container.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        }if(message!=null){
            message.setVisibility(View.GONE);
        }
    }
}
