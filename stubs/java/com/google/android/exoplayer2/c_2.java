// Stand-in for ExoPlayer's DefaultLoadControl (obfuscated name c_2): holds nothing.
package com.google.android.exoplayer2;

public final class c_2 {
    public c_2() {
    }
}
