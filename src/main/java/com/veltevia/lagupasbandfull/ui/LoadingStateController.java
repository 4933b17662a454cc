/*
 * Switches a container layout between three states: a loader, a text message, or hidden. Each show
 * method makes its own view visible only when the context, that view and the layout are all
 * non-null. It hides the other view whenever that view exists, so a call with missing views still
 * clears the state it replaces.
 */
package com.veltevia.lagupasbandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingStateController {
    Context context;
    RelativeLayout layout;
    AVLoadingIndicatorView loader;
    TextView messageView;

    public LoadingStateController(Context context, RelativeLayout layout, AVLoadingIndicatorView loader, TextView messageView) {
        this.context = context;
        this.layout = layout;
        this.loader = loader;
        this.messageView = messageView; }

    public void showLoading() {
        if (context != null && loader != null && layout != null) {
            layout.setVisibility(View.VISIBLE);
            loader.setVisibility(View.VISIBLE); }
        if (messageView != null)  messageView.setVisibility(View.GONE);
    }

    public void showMessage(String errorMessage) {
        if (context != null && messageView != null && layout != null) {
            layout.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            // A null message keeps whatever text the view already shows.
            if (errorMessage != null) messageView.setText(errorMessage); }
        if (loader != null) loader.setVisibility(View.GONE);
    }

    public void hideLoading() {
        if (context != null && loader != null && layout != null) {
            layout.setVisibility(View.GONE);
            loader.setVisibility(View.GONE); }
        if (messageView != null)  messageView.setVisibility(View.GONE);
    }
}
