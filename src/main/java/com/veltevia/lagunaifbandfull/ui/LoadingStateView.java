/*
 * Switches one container between a loading indicator and a text message by changing view
 * visibility. Each method shows one state, hides the other view and skips views that were passed
 * as null.
 */
package com.veltevia.lagunaifbandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingStateView {
    Context context;
    TextView messageView;
    AVLoadingIndicatorView loader;
    RelativeLayout container;

    public LoadingStateView(Context context,
                            RelativeLayout container,
                            AVLoadingIndicatorView loader,
                            TextView messageView) {
        this.context = context;
        this.container = container;
        this.loader = loader;
        this.messageView = messageView;
    }

    public void showLoading() {
        // The container and loader change only when context, loader and container are all present;
        // the message is hidden whenever it exists.
        if (context != null && loader != null && container != null) {
            container.setVisibility(View.VISIBLE);
            loader.setVisibility(View.VISIBLE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    public void showMessage(String status) {
        if (context != null && messageView != null && container != null) {
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            // A null status shows the message view with its previous text.
            if (status != null) messageView.setText(status);
        }
        if (loader != null) {
            loader.setVisibility(View.GONE);
        }
    }

    public void hide() {
        // This also needs the loader, so with a null loader the container stays visible.
        if (context != null && loader != null && container != null) {
            container.setVisibility(View.GONE);
            loader.setVisibility(View.GONE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }
}
