// Stand-in for Facebook Audience Network's AdSize (obfuscated name e): the two sizes the app names.
package com.facebook.ads;

public final class e {
    /** Banner, 50 dp high. */
    public static final e a = new e();
    /** Banner, 90 dp high. */
    public static final e c = new e();

    private e() {
    }
}
