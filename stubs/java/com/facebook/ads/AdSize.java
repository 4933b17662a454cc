// Stand-in for Facebook Audience Network's AdSize: the two sizes the app names.
package com.facebook.ads;

public final class AdSize {
    /** Banner, 320 by 50 dp. */
    public static final AdSize BANNER_320_50 = new AdSize();
    /** Banner, full width and 50 dp high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
