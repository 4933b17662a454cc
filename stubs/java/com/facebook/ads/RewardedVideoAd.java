// Stand-in for Facebook Audience Network's RewardedVideoAd: never loads (isAdLoaded is false);
// loadAd ends in onError and show in onRewardedVideoClosed, both posted on the main looper. It
// rewards only through rewardForTest.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(RewardedVideoAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** show: nothing is shown; the listener hears the video closed. */
    public boolean show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoClosed();
                }
            }
        });
        return false;
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Test hook: calls the current listener's onRewardedVideoCompleted at once, on the caller's
     * thread. */
    public void rewardForTest() {
        if (listener != null) {
            listener.onRewardedVideoCompleted();
        }
    }
}
