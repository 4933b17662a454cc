// Stand-in for ExoPlayer's Util (obfuscated h.u): a is SDK_INT; a(context, name) is getUserAgent.
package com.google.android.exoplayer2.h;

import android.content.Context;
import android.os.Build;

public final class u {
    public static final int a = Build.VERSION.SDK_INT;

    private u() {
    }

    public static String a(Context context, String applicationName) {
        // Omits the real version parts.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib";
    }
}
