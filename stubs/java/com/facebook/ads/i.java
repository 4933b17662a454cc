// Stand-in for Facebook Audience Network's InterstitialAdListener (obfuscated name i): a(ad)
// displayed, b(ad) dismissed, plus the AdListener callbacks.
package com.facebook.ads;

public interface i extends c {
    void a(a_2 ad);

    void b(a_2 ad);
}
