// Stand-in for StartApp's StartAppAd: no ad ever loads (isReady() is false) and showAd shows
// nothing. The video listener hears a completed video only through completeVideoForTest.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public enum AdMode {
        REWARDED_VIDEO
    }

    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode adMode) {
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** Test hook: calls the video listener's onVideoCompleted at once, on the caller's thread. */
    public void completeVideoForTest() {
        if (videoListener != null) {
            videoListener.onVideoCompleted();
        }
    }
}
