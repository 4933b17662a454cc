// Stand-in for ExoPlayer's TrackSelectionArray (obfuscated f.g): only a parameter type of the
// listener; never reported.
package com.google.android.exoplayer2.f;

public final class g {
    private g() {
    }
}
