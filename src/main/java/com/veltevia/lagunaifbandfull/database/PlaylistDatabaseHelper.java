/*
 * Keeps playlist headers in their own SQLite file, "db_mp3_playlist" at version 1, apart from the
 * song tables in "db_mp3_player". The single table holds an id assigned by SQLite, a title and an
 * integer count column; nothing in this schema keeps that count in step with the playlist song
 * rows.
 */
package com.veltevia.lagunaifbandfull.database;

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
        // Names come from PlaylistStore's static fields, so that class and this schema must agree.
        String query = "CREATE  TABLE " + PlaylistStore.playlistTable + "(" +
                PlaylistStore.idColumn + " INTEGER PRIMARY KEY," +
                PlaylistStore.titleColumn + " TEXT, " +
                PlaylistStore.countColumn + " INTEGER)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the playlist table, so onCreate can create it again if the version were raised.
        String query = "DROP TABLE IF EXISTS " + PlaylistStore.playlistTable;
        db.execSQL(query);
        onCreate(db);
    }
}
