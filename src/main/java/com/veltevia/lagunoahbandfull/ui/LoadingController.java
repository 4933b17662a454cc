/*
 * Switches one overlay layout between a spinner, a text message and hidden; each show call hides
 * the other view, so only one of them is visible at a time. Views passed as null are skipped. A
 * null context keeps the overlay and the requested view from appearing, but the other view is
 * still hidden.
 */
package com.veltevia.lagunoahbandfull.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingController {

    RelativeLayout layout;
    TextView messageView;
    AVLoadingIndicatorView indicator;
    Context context;

    public LoadingController(Context context, RelativeLayout layout, AVLoadingIndicatorView indicator, TextView messageView) {
        this.context = context;
        this.layout = layout;
        this.indicator = indicator;
        this.messageView = messageView;
    }

    public void showLoading(){
        if(context!=null) {
            if (indicator != null && layout!=null) {
                layout.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.VISIBLE);
            }
        }

        if(messageView!=null){
            messageView.setVisibility(View.GONE);
        }
    }

    public void showMessage(String text){
        if(context!=null) {
            if(messageView!=null && layout!=null)
            {
                layout.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.VISIBLE);
                // A null text keeps the message already shown.
                if(text!=null)messageView.setText(text);
            }
        }

        if(indicator!=null) {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the layout and indicator together only if both exist; the message is hidden on its
     * own.
     */
    public void hideLoading(){
        if(context!=null) {
            if (indicator != null && layout!=null) {
                layout.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
            }
        }

        if(messageView!=null){
            messageView.setVisibility(View.GONE);
        }
    }
}
