// Stand-in for ExoPlayer's DefaultExtractorsFactory (obfuscated c.c_2): holds nothing; nothing is
// ever extracted.
package com.google.android.exoplayer2.c;

public final class c_2 {
    public c_2() {
    }
}
