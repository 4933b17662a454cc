/*
 * Switches one container between a loading indicator, a text message and hidden, by setting the
 * visibility of the views passed in. Any of the views, or the context, may be null, and each
 * method then skips the steps that need them.
 */
package com.veltevia.lagusheilaon7bandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingView {

    RelativeLayout container;
    TextView messageView;
    AVLoadingIndicatorView indicator;
    Context context;

    public LoadingView(Context context, RelativeLayout container, AVLoadingIndicatorView indicator, TextView messageView)
    {
        this.context = context;
        this.container = container;
        this.indicator = indicator;
        this.messageView = messageView;
    }

    /**
     * The container and indicator are shown only when the context, the indicator and the container
     * are all present, while the message view is hidden whenever it exists.
     */
    public void showLoading()
    {
        if(context != null){
            if(indicator != null && container != null) {
                this.container.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.VISIBLE);
            }
        }
        if(messageView != null){
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * A null message keeps whatever text the view had, but the view is still shown with it.
     */
    public void showMessage(String message)
    {
        if(context != null){
            if(messageView != null && container != null) {
                this.container.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.VISIBLE);
                if(message != null){
                    messageView.setText(message);
                }
            }
        }
        if(indicator != null){
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the container and the indicator together, and the message too, so the whole area
     * disappears.
     */
    public void hideLoading()
    {
        if(context != null){
            if(indicator != null && container != null) {
                this.container.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
            }
        }
        if(messageView != null){
            messageView.setVisibility(View.GONE);
        }
    }
}
