/*
 * Switches a container between a spinner, a text message and hidden, using the layout, indicator
 * and text view passed in. Each method shows at most one of the two children and hides the other,
 * so the spinner and the message are never both shown after a call.
 */
package com.veltevia.lagutanggabandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingStateView {

    Context context;
    RelativeLayout layout;
    AVLoadingIndicatorView loadingIndicator;
    TextView messageView;

    public LoadingStateView(Context context, RelativeLayout layout, AVLoadingIndicatorView loadingIndicator, TextView messageView) {
        this.context = context;
        this.layout = layout;
        this.loadingIndicator = loadingIndicator;
        this.messageView = messageView;
    }

    public void showLoading() {
        // The container is shown only when context, indicator and layout are all present. The
        // message is hidden in every case.
        if (context != null && loadingIndicator != null && layout != null) {
            layout.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    public void showMessage(String message) {
        if (context != null && messageView != null && layout != null) {
            layout.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            // A null message leaves the previous text in place.
            if (message != null) {
                messageView.setText(message);
            }
        }
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    public void hide() {
        // If the indicator is missing, the layout keeps its current visibility.
        if (context != null && loadingIndicator != null && layout != null) {
            layout.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }
}
