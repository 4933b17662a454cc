/*
 * Switches a status area between three states: a loading spinner, a text message, or hidden. It
 * acts on a layout, a spinner and a text view handed in at construction. Each method null-checks
 * the views it touches, so any of them may be absent.
 */
package com.veltevia.lagust12bandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class StatusView {

    Context context;
    RelativeLayout layout;
    AVLoadingIndicatorView progressIndicator;
    TextView messageView;

    public StatusView(Context ctx, RelativeLayout lyt, AVLoadingIndicatorView pro, TextView pesan) {
        context = ctx;
        layout = lyt;
        progressIndicator = pro;
        messageView = pesan;
    }

    /**
     * Shows the layout and spinner only if context, spinner and layout are all present, and hides
     * any message regardless.
     */
    public void showProgress() {

        if (context != null && progressIndicator != null && layout != null) {
            layout.setVisibility(View.VISIBLE);
            progressIndicator.setVisibility(View.VISIBLE);
        }

        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }

    }

    /**
     * A null message leaves the previous text in place while still showing the view. The spinner
     * is hidden even if the message could not be shown.
     */
    public void showMessage(String message) {

        if (context != null && messageView != null && layout != null) {

            layout.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);

            if (message != null) {
                messageView.setText(message);
            }
        }

        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.GONE);
        }

    }

    /**
     * Collapses the layout with View.GONE only when the spinner is also present; otherwise only
     * the message view is hidden.
     */
    public void hide() {

        if (context != null && progressIndicator != null && layout != null) {
            layout.setVisibility(View.GONE);
            progressIndicator.setVisibility(View.GONE);
        }


        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }


    }
}
