// Stand-in for StartApp's StartAppAd: no ad ever loads (isReady() is false) and showAd shows
// nothing. The video listener is never called.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    /**
     * Only the mode the app uses; the real enum has more.
     */
    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode adMode) {
    }

    public void setVideoListener(VideoListener listener) {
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
}
