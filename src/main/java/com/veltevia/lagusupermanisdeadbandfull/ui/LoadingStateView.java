/*
 * Switches a loading area between a spinning indicator, a text message and hidden, using views
 * supplied by the caller. Each method checks its views for null before touching them, so it still
 * works when some are absent.
 */
package com.veltevia.lagusupermanisdeadbandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingStateView {
    AVLoadingIndicatorView loader;
    RelativeLayout container;
    TextView messageView;
    Context context;

    public LoadingStateView(Context context, RelativeLayout container, AVLoadingIndicatorView loader, TextView messageView){
        this.context = context;
        this.container = container;
        this.loader = loader;
        this.messageView = messageView;
    }
    /**
     * Shows the container and indicator, and hides the message so old text does not stay next to
     * the indicator.
     */
    public void showLoading(){
        if (context != null && loader != null && container != null) {
            container.setVisibility(View.VISIBLE);
            loader.setVisibility(View.VISIBLE);
        }

        if (messageView != null) messageView.setVisibility(View.GONE);
    }

    /**
     * A null message keeps the previous text but still makes the message view visible; the
     * indicator is hidden.
     */
    public void showMessage(String message){

        if (context != null && messageView != null && container != null) {
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            if (message != null) messageView.setText(message);
        }

        if (loader != null) loader.setVisibility(View.GONE);
    }

    /**
     * The container is hidden only when context, loader and container are all present, but the
     * message view is hidden whenever it exists.
     */
    public void hide(){
        if (context != null && loader != null && container != null) {
            container.setVisibility(View.GONE);
            loader.setVisibility(View.GONE);
        }


        if (messageView != null) messageView.setVisibility(View.GONE);
    }
}
