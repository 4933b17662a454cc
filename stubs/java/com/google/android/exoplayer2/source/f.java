// Stand-in for ExoPlayer's MediaSource (obfuscated source.f): what SimpleExoPlayer prepares.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface f {
    /** Stand-in only: the Uri this source plays (for the player and for tests). */
    Uri getUri();
}
