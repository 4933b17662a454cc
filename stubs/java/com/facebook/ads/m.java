// Stand-in for Facebook Audience Network's RewardedVideoAdListener (obfuscated name m): a() video
// completed (the reward), b() closed, plus the AdListener callbacks.
package com.facebook.ads;

public interface m extends c {
    void a();

    void b();
}
