/*
 * Switches a container between three states: a loading indicator, a text message, or hidden. Each
 * call shows at most one of the indicator and the message and hides the other. Every view is
 * null-checked, so a view that was not supplied is skipped rather than causing an error.
 */
package com.veltevia.laguradjabandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingPanel {
    Context context;
    RelativeLayout container;
    AVLoadingIndicatorView loadingIndicator;
    TextView messageView;

    public LoadingPanel(Context c, RelativeLayout container, AVLoadingIndicatorView loadingIndicator, TextView messageView) {
        context = c;
        this.container = container;
        this.loadingIndicator = loadingIndicator;
        this.messageView = messageView;
    }

    public void showLoading() {
        // The container is shown only when context, container and indicator are all present; the
        // message view is hidden whenever it exists.
        if (context != null && loadingIndicator != null && container != null) {
            container.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
        }

        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    public void showMessage(String message) {
        if (context != null && messageView != null && container != null) {
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            // A null message keeps whatever text the view already had.
            if (message != null) {
                messageView.setText(message);
            }
        }

        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    public void hide() {
        // The container is hidden only when the indicator also exists, so a panel built without an
        // indicator leaves the container's visibility as it was.
        if (context != null && loadingIndicator != null && container != null) {
            container.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
        }

        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }
}
