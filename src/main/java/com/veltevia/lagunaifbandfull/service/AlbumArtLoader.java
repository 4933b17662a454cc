package com.veltevia.lagunaifbandfull.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.veltevia.lagustinkybandfull.R;

/**
 * The picture that the expanded notification shows beside the song: the app's icon.
 */
public class AlbumArtLoader {

    public static Bitmap loadAlbumArt(Context context) {
        // Decodes the launcher icon again on every call; nothing here keeps the bitmap between
        // calls.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
    }
}
