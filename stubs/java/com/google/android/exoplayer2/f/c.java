// Stand-in for ExoPlayer's DefaultTrackSelector (obfuscated f.c): selects nothing.
package com.google.android.exoplayer2.f;

public final class c {
    public c(a_2.a_3 trackSelectionFactory) {
    }
}
