/*
 * Switches an overlay layout between a loading spinner and an error message. showLoading and
 * showError each show the layout with one view and hide the other, and hideAll hides everything.
 * Each method checks its views for null, so a missing view is skipped.
 */
package com.veltevia.lagugeishabandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingViewController {
    Context context;
    RelativeLayout layout;
    AVLoadingIndicatorView loadingView;
    TextView messageView;

    public LoadingViewController(Context context, RelativeLayout layout, AVLoadingIndicatorView loadingView, TextView messageView) {
        this.context = context;
        this.layout = layout;
        this.loadingView = loadingView;
        this.messageView = messageView;
    }

    /**
     * The layout becomes visible only when the spinner view exists too.
     */
    public void showLoading() {
        if (context != null && loadingView != null && layout != null) {
            layout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * A null message keeps the previously set text. The layout is shown only when the message view
     * exists.
     */
    public void showError(String message) {
        if (context != null && messageView != null && layout != null) {
            layout.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            if (message != null) {
                messageView.setText(message);
            }
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void hideAll() {
        if (context != null && loadingView != null && layout != null) {
            layout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }
}
