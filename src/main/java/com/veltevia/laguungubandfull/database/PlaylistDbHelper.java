/*
 * Creates the separate "db_mp3_playlist" SQLite database at version 1 with one playlist table,
 * named by PlaylistDatabase's static strings; each row has an auto-numbered id, a name and an
 * integer count. Because this is a different file from db_mp3_player, playlist rows cannot be
 * joined with playlist-song rows in one query. An upgrade drops the table and recreates it empty.
 */
package com.veltevia.laguungubandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDbHelper extends SQLiteOpenHelper {

    Context context;

    public PlaylistDbHelper(Context context) {
        super(context, "db_mp3_playlist", null, 1);
        this.context=context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_PLAYLIST_TABLE =
                "CREATE  TABLE "
                        + PlaylistDatabase.tableName + "("
                        + PlaylistDatabase.idColumn + " INTEGER PRIMARY KEY,"
                        + PlaylistDatabase.nameColumn + " TEXT, "
                        + PlaylistDatabase.countColumn + " INTEGER)";

        db.execSQL(CREATE_PLAYLIST_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + PlaylistDatabase.tableName);

        // Create tables again
        onCreate(db);
    }

}
