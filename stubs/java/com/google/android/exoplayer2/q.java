// Stand-in for ExoPlayer's PlaybackParameters (obfuscated name q): only a parameter type of the
// listener; never reported.
package com.google.android.exoplayer2;

public final class q {
    private q() {
    }
}
