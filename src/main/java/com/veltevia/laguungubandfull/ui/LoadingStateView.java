/*
 * Switches a caller-supplied container between a spinner, a message and hidden. Each method skips
 * the views it was given as null.
 */
package com.veltevia.laguungubandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingStateView {
    Context context;
    RelativeLayout container;
    AVLoadingIndicatorView spinner;
    TextView messageView;

    public LoadingStateView(Context context, RelativeLayout container, AVLoadingIndicatorView spinner, TextView messageView) {
        this.context = context;
        this.container = container;
        this.spinner = spinner;
        this.messageView = messageView;

    }

    /**
     * The container is shown only when context and spinner are both present, but the message is
     * hidden either way.
     */
    public void showLoading() {
        if (context != null && spinner != null && container != null) {
            container.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * A null message keeps whatever text the view already shows.
     */
    public void showMessage(String message) {
        if (context != null && messageView != null && container != null) {
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            if(message != null){
                messageView.setText(message);
            }

        }
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }

    }

    /**
     * As in showLoading, the container is hidden only when context and spinner are both present.
     */
    public void hideAll() {
        if (context != null && spinner != null && container != null) {
            container.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }
}
