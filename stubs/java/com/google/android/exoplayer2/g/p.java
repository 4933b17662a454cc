// Stand-in for ExoPlayer's FileDataSource (obfuscated g.p): a(spec) (open) checks that the file
// can be opened, throwing a_2 (FileDataSourceException) if not, and keeps nothing open; a() (getUri)
// is the Uri of the last spec given to open, failed or not.
package com.google.android.exoplayer2.g;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class p implements g {
    private Uri uri;

    public p() {
    }

    /** open: returns the file's length. */
    public long a(i dataSpec) throws a_2 {
        uri = dataSpec.a;
        try {
            RandomAccessFile file = new RandomAccessFile(dataSpec.a.getPath(), "r");
            try {
                return file.length();
            } finally {
                file.close();
            }
        } catch (IOException | RuntimeException e) {
            throw new a_2(e);
        }
    }

    /** getUri. */
    public Uri a() {
        return uri;
    }

    public static final class a_2 extends IOException {
        public a_2(Throwable cause) {
            super(cause);
        }
    }
}
