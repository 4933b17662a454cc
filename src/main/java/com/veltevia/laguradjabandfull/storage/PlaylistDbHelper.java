/*
 * Creates the db_mp3_playlist SQLite file, at version 1, with one playlist table of id, title and
 * count columns named by PlaylistStore's static fields. On a version change, onUpgrade drops the
 * table named by TrackColumns.TABLE_NAME and then reruns onCreate.
 */
package com.veltevia.laguradjabandfull.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDbHelper extends SQLiteOpenHelper {

    Context context;

    public PlaylistDbHelper(Context context) {
        super(context, "db_mp3_playlist", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String query = "CREATE  TABLE " + PlaylistStore.playlistTable + "("
                +PlaylistStore.idColumn + " INTEGER PRIMARY KEY,"
                + PlaylistStore.titleColumn + " TEXT, "
                + PlaylistStore.countColumn + " INTEGER)";
        sqLiteDatabase.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TrackColumns.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

}
