// Stand-in for ExoPlayer's AdaptiveTrackSelection (obfuscated f.a_2), holding its Factory (a_3).
package com.google.android.exoplayer2.f;

import com.google.android.exoplayer2.g.k;

public final class a_2 {
    private a_2() {
    }

    public static final class a_3 {
        public a_3(k bandwidthMeter) {
        }
    }
}
