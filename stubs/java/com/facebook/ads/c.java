// Stand-in for Facebook Audience Network's AdListener (obfuscated name c): a(ad, error) is the
// error callback, c(ad) loaded, d(ad) clicked, e(ad) impression logged.
package com.facebook.ads;

public interface c {
    void a(a_2 ad, b_2 error);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}
