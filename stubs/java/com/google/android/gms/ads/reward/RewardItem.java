// Stand-in for Google Mobile Ads' RewardItem: the reward a test hands to RewardedVideoAd.rewardForTest.
package com.google.android.gms.ads.reward;

public final class RewardItem {
    /**
     * Drops type and amount; the real one returns both.
     */
    public RewardItem(String type, int amount) {
    }
}
