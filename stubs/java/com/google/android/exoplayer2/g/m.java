// Stand-in for ExoPlayer's DefaultDataSourceFactory (obfuscated g.m): no data is ever fetched, so
// it makes no data source.
package com.google.android.exoplayer2.g;

import android.content.Context;

public final class m implements g.a_2 {
    public m(Context context, String userAgent, k listener) {
    }

    @Override
    public g a() {
        throw new UnsupportedOperationException("stand-in: no data source is ever made");
    }
}
