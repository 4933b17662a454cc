/*
 * Creates the separate "db_mp3_playlist" database with one playlist table whose id, title and
 * count column names come from PlaylistStore.
 */
package com.veltevia.lagupasbandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistHelper extends SQLiteOpenHelper {

    Context context;

    public PlaylistHelper(Context context) {
        // Version 1; raising it triggers onUpgrade, which discards all stored playlists.
        super(context, "db_mp3_playlist", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // count is stored as an INTEGER beside each title, and SQLite assigns the INTEGER PRIMARY
        // KEY id when an insert omits it.
        final String CREATE_TABLE = "CREATE  TABLE " + PlaylistStore.tableName + "(" +
                PlaylistStore.idColumn + " INTEGER PRIMARY KEY," +
                PlaylistStore.titleColumn + " TEXT, " +
                PlaylistStore.countColumn + " INTEGER" +
                ")";

        db.execSQL(CREATE_TABLE);
    }

    /**
     * This drops the playlist table, which this helper creates, so the following onCreate
     * can create it again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + PlaylistStore.tableName);
        onCreate(db);
    }
}
