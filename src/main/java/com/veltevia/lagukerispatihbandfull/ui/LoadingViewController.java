/*
 * Switches one overlay between three states: a spinner, a message, or hidden. Each method touches
 * only the views that are non-null, so a missing view is skipped instead of failing. Showing one
 * state hides the other state's view.
 */
package com.veltevia.lagukerispatihbandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingViewController {

    Context context;
    AVLoadingIndicatorView loadingIndicator;
    RelativeLayout layout;
    TextView messageView;


    public LoadingViewController(Context context, RelativeLayout loadingLayout,AVLoadingIndicatorView loadingIndicator, TextView messageView) {
        this.context = context;
        this.layout = loadingLayout;
        this.loadingIndicator = loadingIndicator;
        this.messageView = messageView;
    }

    /**
     * The layout and spinner are shown only when context, spinner and layout are all present; the
     * message view is hidden in every case.
     */
    public void showLoading() {
        if (this.context != null && this.loadingIndicator != null && this.layout != null) {
            this.layout.setVisibility(View.VISIBLE);
            this.loadingIndicator.setVisibility(View.VISIBLE);
        }

        if (this.messageView != null) this.messageView.setVisibility(View.GONE);
    }

    /**
     * A null message keeps the previous text, and the spinner is hidden whenever it exists.
     */
    public void showMessage(String message) {
        if (this.context != null && this.messageView != null && this.layout != null) {
            this.layout.setVisibility(View.VISIBLE);
            this.messageView.setVisibility(View.VISIBLE);

            if (message != null) this.messageView.setText(message);
        }

        if (this.loadingIndicator != null) this.loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * The layout is hidden only when the spinner is also present.
     */
    public void hideAll() {
        if (this.context != null && this.loadingIndicator != null && this.layout != null) {
            this.layout.setVisibility(View.GONE);
            this.loadingIndicator.setVisibility(View.GONE);
        }

        if (this.messageView != null) this.messageView.setVisibility(View.GONE);
    }
}
