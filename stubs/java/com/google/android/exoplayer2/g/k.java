// Stand-in for ExoPlayer's DefaultBandwidthMeter (obfuscated g.k): measures nothing.
package com.google.android.exoplayer2.g;

public final class k {
    public k() {
    }
}
