/*
 * Switches one loading area between three states: spinner shown, message shown, or everything
 * hidden. The container, spinner and message view are handed in at construction, and each method
 * only changes their visibility and the message text. A null view makes the matching step be
 * skipped, and showLoading and showMessage each hide the other's view.
 */
package com.veltevia.lagunidjibandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * Menyimpan area loading dan menampilkan
 * loading maupun pesan pada area tersebut.
 */
public class LoadingPanel {
    Context context;
    TextView messageView;
    RelativeLayout layout;
    AVLoadingIndicatorView indicator;

    public LoadingPanel(Context context, RelativeLayout layout, AVLoadingIndicatorView indicator, TextView messageText){
        this.context = context;
        this.layout = layout;
        this.indicator = indicator;
        this.messageView = messageText;
    }

    /**
     * The container and spinner are shown only when context, spinner and container are all
     * non-null; the message view is hidden regardless.
     */
    public void showLoading() {
        if (context != null && indicator != null && layout != null) {
            layout.setVisibility(RelativeLayout.VISIBLE);
            indicator.setVisibility(RelativeLayout.VISIBLE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    public void showMessage(String message) {
        if (context != null && messageView != null && layout != null) {
            layout.setVisibility(RelativeLayout.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            // A null message keeps the text already in the view, so showMessage(null) shows the
            // previous message again.
            if (message != null) {
                messageView.setText(message);
            }
        }
        if (indicator != null) {
            indicator.setVisibility(RelativeLayout.GONE);
        }
    }

    /**
     * The container is hidden only when the spinner is also non-null; with a null spinner the
     * container keeps its visibility, though the message view is still hidden.
     */
    public void hide() {
        if (context != null && indicator != null && layout != null) {
            layout.setVisibility(RelativeLayout.GONE);
            indicator.setVisibility(RelativeLayout.GONE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

}
