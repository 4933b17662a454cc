/*
 * Switches one container between a loading spinner, a text message and hidden. Each method shows
 * at most one of the two child views and hides the other. Null checks let any view that is absent
 * be skipped.
 */
package com.veltevia.lagustinkybandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingStatusView {
    AVLoadingIndicatorView loadingIndicator;
    RelativeLayout container;
    TextView messageView;
    Context context;

    public LoadingStatusView(Context context,
                             RelativeLayout container,
                             AVLoadingIndicatorView loadingIndicator,
                             TextView messageView){
        this.context = context;
        this.container = container;
        this.loadingIndicator = loadingIndicator;
        this.messageView = messageView;
    }

    /**
     * The container and spinner are shown only when context, spinner and container are all
     * non-null. The message is hidden either way.
     */
    public void showLoading(){
        if(context != null &&
                loadingIndicator != null &&
                container != null){
            container.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
        }

        if(messageView != null)
            messageView.setVisibility(View.GONE);
    }

    /**
     * A null message leaves the previous text in place. The spinner is hidden even when the
     * message could not be shown.
     */
    public void showMessage(String message){
        if(context != null &&
                messageView != null &&
                container != null){
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            if(message != null)
                messageView.setText(message);
        }

        if(loadingIndicator != null)
            loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * The container is hidden only when the spinner view exists too, so with a null spinner the
     * container stays visible.
     */
    public void hide(){
        if(context != null &&
                loadingIndicator != null &&
                container != null){
            container.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
        }

        if(messageView != null)
            messageView.setVisibility(View.GONE);
    }

}
