// Stand-in for Facebook Audience Network's RewardedVideoAd (obfuscated name l): never loads (c(),
// isAdLoaded, is false); a() (loadAd) ends in the error callback and b() (show) in b(), the closed
// callback, both posted on the main looper. It rewards only through rewardForTest.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class l implements a_2 {
    private m listener;

    public l(Context context, String placementId) {
    }

    /** setAdListener. */
    public void a(m listener) {
        this.listener = listener;
    }

    /** loadAd. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(l.this, b_2.NO_FILL);
                }
            }
        });
    }

    /** show: nothing is shown; the listener hears the video closed. */
    public boolean b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.b();
                }
            }
        });
        return false;
    }

    /** isAdLoaded. */
    public boolean c() {
        return false;
    }

    /** Test hook: calls the current listener's a() (video completed) at once, on the caller's thread. */
    public void rewardForTest() {
        if (listener != null) {
            listener.a();
        }
    }
}
