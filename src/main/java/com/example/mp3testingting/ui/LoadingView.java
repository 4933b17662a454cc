/*
 * Switches a container between a spinning indicator and a text message, or hides them all.
 * showLoading and showMessage each make one child visible and set the other to gone, while
 * hideLoading hides the container together with both children. View references may be null; each
 * step checks only the references it touches.
 */
package com.example.mp3testingting.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingView {
    Context context;
    AVLoadingIndicatorView indicator;
    TextView messageView;
    RelativeLayout container;

    public LoadingView(Context context, RelativeLayout container, AVLoadingIndicatorView indicator, TextView messageView ){
        this.context = context;
        this.container = container;
        this.indicator = indicator;
        this.messageView = messageView;
    }

    public void showLoading(){
        // With a null context, indicator or container nothing is made visible, but the message is
        // still hidden below.
        if(context!=null && indicator!=null && container!=null){
            container.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
        }

        if(messageView!=null)
            messageView.setVisibility(View.GONE);
    }

    /**
     * A null message keeps the previous text while still showing the view.
     */
    public void showMessage(String message){
        if(context!=null && messageView!=null && container!=null){
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);

            if(message!=null){
                messageView.setText(message);
            }
        }

        if(indicator!=null)
            indicator.setVisibility(View.GONE);
    }

    public void hideLoading(){
        // The container and indicator are hidden only when context, indicator and container are
        // all set.
        if(context!=null && indicator!=null && container!=null){
            container.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }

        if(messageView!=null)
            messageView.setVisibility(View.GONE);
    }
}
