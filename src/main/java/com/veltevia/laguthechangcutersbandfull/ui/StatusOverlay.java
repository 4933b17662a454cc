/*
 * Switches an overlay container between showing a loading indicator, showing a message and being
 * hidden, using views the caller passes in. Every method checks for null views, so the overlay can
 * be built with only some of them.
 */
package com.veltevia.laguthechangcutersbandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class StatusOverlay {
    Context context;
    AVLoadingIndicatorView loader;
    TextView messageView;
    RelativeLayout container;

    public StatusOverlay(Context context, RelativeLayout container, AVLoadingIndicatorView loader, TextView messageView) {
        this.context = context;
        this.container = container;
        this.loader = loader;
        this.messageView = messageView;
    }

    /**
     * The container and loader are shown only when context, loader and container are all non-null;
     * the message view is hidden in every case.
     */
    public void showLoading() {
        if (context != null) {
            if (loader != null && container != null) {
                container.setVisibility(View.VISIBLE);
                loader.setVisibility(View.VISIBLE);
            }
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * A null message keeps the text already shown; the loader is hidden whether or not the message
     * could be shown.
     */
    public void showMessage(String message) {
        if (context != null) {
            if (messageView != null && container != null) {
                container.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.VISIBLE);
                if (message != null)
                    messageView.setText(message);
            }
        }
        if (loader != null) {
            loader.setVisibility(View.GONE);
        }
    }

    /**
     * The container is hidden only when context and loader are also present, so a loader-less
     * overlay keeps its container visible and only hides the message.
     */
    public void hide() {
        if (context != null) {
            if (loader != null && container != null) {
                container.setVisibility(View.GONE);
                loader.setVisibility(View.GONE);
            }

        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }
}
