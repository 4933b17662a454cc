// Stand-in for ExoPlayer's TrackGroupArray (obfuscated source.m): only a parameter type of the
// listener; never reported.
package com.google.android.exoplayer2.source;

public final class m {
    private m() {
    }
}
