/*
 * Opens the "db_mp3_playlist" SQLite file at version 1 and creates one playlist table with an
 * integer row id, a title and an integer count, taking every name from PlaylistDao's static
 * fields.
 */
package com.veltevia.lagutanggabandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDatabaseHelper extends SQLiteOpenHelper {
    Context context;

    public PlaylistDatabaseHelper(Context ctx) {
        super(ctx, "db_mp3_playlist", null, 1);
        context = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE  TABLE " + PlaylistDao.playlistTable +
                "(" +
                PlaylistDao.idColumn + " INTEGER PRIMARY KEY," +
                PlaylistDao.titleColumn + " TEXT, " +
                PlaylistDao.countColumn + " INTEGER" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.trackMp3Table);
        onCreate(db);
    }
}
