// Stand-in for Facebook Audience Network's AdView (obfuscated name f): an empty, zero-size view; no
// ad ever loads, so a() (loadAd) ends in the listener's error callback, posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class f extends View implements a_2 {
    private c listener;

    public f(Context context, String placementId, e adSize) {
        super(context);
    }

    public void setAdListener(c listener) {
        this.listener = listener;
    }

    /** loadAd. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(f.this, b_2.NO_FILL);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
