/*
 * Switches a caller-supplied container between a loading indicator, a text message and fully
 * hidden. Each method also hides the other child view, so the indicator and the message never show
 * together after a call.
 */
package com.veltevia.lagusamsonsbandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingStateView {

    Context context;
    RelativeLayout container;
    AVLoadingIndicatorView loader;
    TextView messageView;

    public LoadingStateView(Context context, RelativeLayout container, AVLoadingIndicatorView loader, TextView messageView) {
        this.context = context;
        this.container = container;
        this.loader = loader;
        this.messageView = messageView;
    }

    public void showLoading() {
        // The container and loader change only when context, loader and container are all
        // non-null, yet the message view is still hidden on its own.
        if (context != null && loader != null && container != null) {
            container.setVisibility(View.VISIBLE);
            loader.setVisibility(View.VISIBLE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    public void showMessage(String message) {
        if (context != null && messageView != null && container != null) {
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            // A null message keeps the previous text, but the message view is still shown.
            if (message != null) {
                messageView.setText(message);
            }
        }
        if (loader != null) {
            loader.setVisibility(View.GONE);
        }
    }

    public void hideAll() {
        if (context != null && loader != null && container != null) {
            container.setVisibility(View.GONE);
            loader.setVisibility(View.GONE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }
}
