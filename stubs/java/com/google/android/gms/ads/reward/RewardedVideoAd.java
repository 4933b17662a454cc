// Stand-in for Google Mobile Ads' RewardedVideoAd: never loads (isLoaded() is false); loadAd ends in
// onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL), posted on the main looper. It rewards only
// through rewardForTest, a test's own call.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    /** Made by MobileAds.getRewardedVideoAdInstance. */
    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The unit id is ignored here; the real ad loads for it.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is shown; the listener hears the video closed, posted on the main looper. */
    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    /** Test hook: calls the current listener's onRewarded(item) at once, on the caller's thread. */
    public void rewardForTest(RewardItem item) {
        if (listener != null) {
            listener.onRewarded(item);
        }
    }
}
