// Stand-in for ExoPlayer's Timeline: only a parameter type of the listener; never reported.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
