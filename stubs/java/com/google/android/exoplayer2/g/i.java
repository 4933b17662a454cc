// Stand-in for ExoPlayer's DataSpec (obfuscated g.i): the Uri to open (field a).
package com.google.android.exoplayer2.g;

import android.net.Uri;

public final class i {
    public final Uri a;

    public i(Uri uri) {
        this.a = uri;
    }
}
