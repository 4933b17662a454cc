// Stand-in for StartApp's VideoListener: told when a rewarded video completes.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
