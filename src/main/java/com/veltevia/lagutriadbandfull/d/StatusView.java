/*
 * Switches a container among three states: spinner shown, message shown, or everything hidden.
 * Each show method reveals one child and hides the other, so the spinner and the message are never
 * visible together. Every view is null-checked, and the context is only tested for null, never
 * otherwise used.
 */
package com.veltevia.lagutriadbandfull.d;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class StatusView {

    Context context;

    RelativeLayout container;

    AVLoadingIndicatorView progressView;

    TextView messageView;

    public StatusView(Context c, RelativeLayout container_, AVLoadingIndicatorView progressView_, TextView messageView_){
        context = c;
        container = container_;
        progressView = progressView_;
        messageView = messageView_;
    }

    public void showLoading(){
        if(context!=null&&progressView!=null&&container!=null){
            container.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
        }

        if(messageView!=null){
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * A null message leaves the view's previous text in place.
     */
    public void showMessage(String message){
        if(context!=null&&messageView!=null&&container!=null){
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            if(message!=null){
                messageView.setText(message);
            }
        }

        if(progressView!=null){
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * The container and spinner are hidden only when context, spinner and container are all
     * non-null. The message view is hidden whenever it exists.
     */
    public void hide(){
        if(context!=null&&progressView!=null&&container!=null){
            container.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }

        if(messageView!=null){
            messageView.setVisibility(View.GONE);
        }
    }
}
