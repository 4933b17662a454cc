// Stand-in for Google Mobile Ads' AdSize: the two sizes the app names.
package com.google.android.gms.ads;

/**
 * These sizes carry no width or height, unlike the real ones.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
