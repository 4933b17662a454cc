// Stand-in for Google Mobile Ads' RewardItem: the reward a test hands to RewardedVideoAd.rewardForTest.
package com.google.android.gms.ads.reward;

public final class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
