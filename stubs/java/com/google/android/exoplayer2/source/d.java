// Stand-in for ExoPlayer's ExtractorMediaSource (obfuscated source.d): keeps the Uri it was built
// for (getUri(), for the player and for tests); it reads nothing itself.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.c.c_2;
import com.google.android.exoplayer2.g.g;

public final class d implements f {
    private final Uri uri;

    /**
     * Ignores all but the Uri.
     */
    public d(Uri uri, g.a_2 dataSourceFactory, c_2 extractorsFactory, Handler eventHandler,
             Object eventListener) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
