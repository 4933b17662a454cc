/*
 * Opens "db_mp3_playlist", a file separate from the player database, at version 1 with a single
 * playlist table of id, title and count columns named by PlaylistDao. Any version upgrade drops
 * that table, so stored playlists are lost before it is recreated.
 */
package com.veltevia.lagusheilaon7bandfull.db;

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
    public void onCreate(SQLiteDatabase db) {
        String table_playlist = "CREATE  TABLE " + PlaylistDao.tableName + "("
                + PlaylistDao.idColumn + " INTEGER PRIMARY KEY,"
                + PlaylistDao.titleColumn + " TEXT, "
                + PlaylistDao.countColumn + " INTEGER)";

        db.execSQL(table_playlist);
    }

    /**
     * Drops the playlist table so onCreate can recreate it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
        db.execSQL("DROP TABLE IF EXISTS " + PlaylistDao.tableName);
        onCreate(db);
    }



}
