/*
 * Switches a container between a loading indicator and a message view for screens that wait on
 * data. showLoading, showError and hideLoading each set the container and its child views, and
 * every view access is checked for null first, so any view may be passed as null. context is only
 * checked for null; if it is null, the container's visibility is never changed.
 */
package com.veltevia.lagutahtabandfull.ui2;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingView {
    RelativeLayout container;
    AVLoadingIndicatorView loadingIndicator;
    TextView messageView;
    Context context;

    public LoadingView(Context context, RelativeLayout container, AVLoadingIndicatorView loadingIndicator, TextView messageView){
        this.context = context;
        this.container = container;
        this.loadingIndicator = loadingIndicator;
        this.messageView = messageView;
    }

    /**
     * The container is shown only when context, indicator and container are all non-null, but the
     * message is hidden either way.
     */
    public void showLoading(){
        if (context != null && loadingIndicator != null && container != null) {
            container.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * A null message keeps the previous text while the message view is still shown.
     */
    public void showError(String message){
        if (context != null && messageView != null && container != null) {
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            if (message != null){
                messageView.setText(message);
            }
        }
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding the container hides everything inside it as well.
     */
    public void hideLoading(){
        if (context != null && loadingIndicator != null && container != null) {
            container.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }
}
