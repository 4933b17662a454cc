/*
 * Creates a separate SQLite database, db_mp3_playlist, holding one table of playlists with an id,
 * a title and an integer count, all named by PlaylistDao's constants.
 */
package com.veltevia.lagupadibandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDatabaseHelper extends SQLiteOpenHelper {

    Context context;

    public PlaylistDatabaseHelper(Context context) {
        super(context, "db_mp3_playlist", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These rows live in their own database file, so they are opened and versioned apart from
        // db_mp3_player.
        db.execSQL("CREATE  TABLE " + PlaylistDao.tableName + "(" + PlaylistDao.idColumn + " INTEGER PRIMARY KEY," +
                PlaylistDao.titleColumn + " TEXT, " + PlaylistDao.countColumn + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int nweVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.trackMp3Table);
        onCreate(db);
    }
}
