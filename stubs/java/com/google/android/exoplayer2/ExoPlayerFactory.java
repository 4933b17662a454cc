// Stand-in for ExoPlayer's ExoPlayerFactory: a(...) is newSimpleInstance; the player reports to
// its listeners on the calling thread's looper (the main looper when the thread has none).
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    /**
     * trackSelector and loadControl are ignored.
     */
    public static SimpleExoPlayer a(Context context, com.google.android.exoplayer2.f.c trackSelector,
                                    c_2 loadControl) {
        Looper looper = Looper.myLooper();
        return new SimpleExoPlayer(looper != null ? looper : Looper.getMainLooper());
    }
}
