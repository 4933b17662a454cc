/*
 * Switches a progress area between three states: a spinning indicator, a text message, or
 * everything hidden. Each show method makes the holder and one child visible and hides the other
 * child. Null views are skipped, and a null context skips the holder-and-child step but still
 * hides the other child.
 */
package com.veltevia.lagupadibandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingView {
    AVLoadingIndicatorView avLoadingIndicatorView;
    RelativeLayout progressHolder;
    TextView loadingMessage;
    Context context;

    public LoadingView(Context context, RelativeLayout progressHolder, AVLoadingIndicatorView avLoadingIndicatorView, TextView loadingMessage){
        this.context = context;
        this.progressHolder = progressHolder;
        this.avLoadingIndicatorView = avLoadingIndicatorView;
        this.loadingMessage = loadingMessage;
    }

    /**
     * Shows the holder and spinner only when both exist, then hides any message regardless of
     * context.
     */
    public void showLoading(){
        if(context != null) {
            if(avLoadingIndicatorView != null && progressHolder != null) {
                progressHolder.setVisibility(View.VISIBLE);
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
            }
        }
        if(loadingMessage != null){
            loadingMessage.setVisibility(View.GONE);
        }
    }

    /**
     * A null message keeps the previous text while still making the label visible; the spinner is
     * hidden in every case.
     */
    public void showMessage(String message){
        if(context != null) {
            if(loadingMessage != null && progressHolder != null) {
                progressHolder.setVisibility(View.VISIBLE);
                loadingMessage.setVisibility(View.VISIBLE);
                if(message != null) {
                    loadingMessage.setText(message);
                }
            }
        }
        if(avLoadingIndicatorView != null){
            avLoadingIndicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * The holder is hidden only when the spinner view also exists, while the message is hidden
     * whenever it is present.
     */
    public void hideAll(){
        if(context != null) {
            if(avLoadingIndicatorView != null && progressHolder != null) {
                progressHolder.setVisibility(View.GONE);
                avLoadingIndicatorView.setVisibility(View.GONE);
            }
        }
        if(loadingMessage != null){
            loadingMessage.setVisibility(View.GONE);
        }
    }
}
