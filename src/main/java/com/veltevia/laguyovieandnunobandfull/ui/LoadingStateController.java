/*
 * Switches one container between a loading indicator, a text message and a hidden state by setting
 * the visibility of the views passed to the constructor. Each method null-checks the views it
 * touches, so a missing view only disables the parts that use it.
 */
package com.veltevia.laguyovieandnunobandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingStateController {
    RelativeLayout container;
    AVLoadingIndicatorView indicator;
    TextView messageView;
    Context context;

    public LoadingStateController(Context context, RelativeLayout container, AVLoadingIndicatorView indicator, TextView messageView) {
        this.context = context;
        this.container = container;
        this.indicator = indicator;
        this.messageView = messageView;
    }

    public void showLoading(){
        if(context!=null && indicator!=null && container!=null){
            container.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
        }
        if(messageView!=null){
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * The container and message become visible only when context, messageView and container are
     * all set; a null message keeps the previous text. The indicator is hidden in every case.
     */
    public void showMessage(String message){
        if(context!=null && messageView!=null && container!=null){
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            if(message!=null){
                messageView.setText(message);
            }
        }
        if(indicator!=null){
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * The container is hidden only when the indicator is also present, but the message view is
     * hidden whenever it exists.
     */
    public void hide(){
        if(context!=null && indicator!=null && container!=null){
            container.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }
        if(messageView!=null){
            messageView.setVisibility(View.GONE);
        }
    }
}
