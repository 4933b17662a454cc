// Stand-in for ExoPlayer's DataSource (obfuscated g.g), holding its Factory (a_2). Nothing is ever
// read through it.
package com.google.android.exoplayer2.g;

public interface g {

    interface a_2 {
        /** createDataSource. */
        g a();
    }
}
