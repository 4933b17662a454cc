// Stand-in for Facebook Audience Network's InterstitialAd (obfuscated name h): never loads (b(),
// isAdLoaded, is false); a() (loadAd) ends in the error callback and c() (show) in b(ad), the
// dismissed callback, both posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h implements a_2 {
    private i listener;

    public h(Context context, String placementId) {
    }

    /** setAdListener. */
    public void a(i listener) {
        this.listener = listener;
    }

    /** loadAd. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(h.this, b_2.NO_FILL);
                }
            }
        });
    }

    /** isAdLoaded. */
    public boolean b() {
        return false;
    }

    /** show: nothing is shown; the listener hears the ad dismissed. */
    public boolean c() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.b(h.this);
                }
            }
        });
        return false;
    }
}
