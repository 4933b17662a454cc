/*
 * Switches one container between three states: a loading indicator, a text message, or hidden.
 * Each method shows the views it needs and hides the others, skipping any view that is null.
 */
package com.veltevia.lagukangenbandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingStateController {

    Context context;
    RelativeLayout container;
    AVLoadingIndicatorView loader;
    TextView messageView;
    public LoadingStateController(Context c, RelativeLayout container, AVLoadingIndicatorView loader, TextView messageView){
        context = c;
        this.container = container;
        this.loader = loader;
        this.messageView = messageView;
    }
    public void showLoading(){
        if(context != null && loader!=null && container!=null) {
            container.setVisibility(View.VISIBLE);
            loader.setVisibility(View.VISIBLE);
        }
        if(messageView!=null)
            messageView.setVisibility(View.GONE);
    }
    public void showMessage(String msg){
        if(context != null && messageView!=null && container!=null) {
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            // A null msg leaves the previous text in place.
            if(msg!=null)
            messageView.setText(msg);
        }
        if(loader!=null)
            loader.setVisibility(View.GONE);
    }
    /**
     * The container is hidden only when the loader is also present, while the message view is
     * hidden on its own.
     */
    public void hide(){
        if(context != null && loader!=null && container!=null) {
            container.setVisibility(View.GONE);
            loader.setVisibility(View.GONE);
        }
        if(messageView!=null)
            messageView.setVisibility(View.GONE);
    }
}
