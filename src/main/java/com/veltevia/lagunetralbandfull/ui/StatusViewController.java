/*
 * Switches a container between a loading indicator, a text message and nothing shown. Each of the
 * three public methods sets the container, loader and message view together, so the last call
 * decides what is visible.
 */
package com.veltevia.lagunetralbandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class StatusViewController {

    Context context;
    RelativeLayout container;
    AVLoadingIndicatorView loader;
    TextView messageView;

    public StatusViewController(Context context, RelativeLayout container, AVLoadingIndicatorView loader, TextView messageView) {
        this.context = context;
        this.container = container;
        this.loader = loader;
        this.messageView = messageView;
    }


    public void showLoading(){
        // The container and loader are shown only when context, loader and container are all set,
        // but the message view is hidden whenever it exists.
        if (context!=null && loader!=null && container!=null) {
            container.setVisibility(View.VISIBLE);
            loader.setVisibility(View.VISIBLE);
        }
        if (messageView!=null){
            messageView.setVisibility(View.GONE);
        }
    }


    public void showMessage(String message){
        if (context!=null && messageView!=null && container!=null) {
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            // A null message keeps whatever text the view already had.
            if (message!=null){
                messageView.setText(message);
            }
        }
        if (loader!=null) {
            loader.setVisibility(View.GONE);
        }
    }



    public void hideAll(){
        // The container stays visible when the loader is null, since the two are hidden only
        // together.
        if (context!=null && loader!=null && container!=null) {
            container.setVisibility(View.GONE);
            loader.setVisibility(View.GONE);
        }
        if (messageView!=null){
            messageView.setVisibility(View.GONE);
        }
    }


}
