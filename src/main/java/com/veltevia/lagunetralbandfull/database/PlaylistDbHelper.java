/*
 * Creates the separate db_mp3_playlist database, which holds one table of playlists; each row has
 * an id, a title and an integer count column, all named by PlaylistTable.
 */
package com.veltevia.lagunetralbandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDbHelper extends SQLiteOpenHelper {
    Context context;

    public PlaylistDbHelper(Context c) {
        // Version 1; raising this number makes SQLiteOpenHelper call onUpgrade on databases that
        // already exist.
        super(c, "db_mp3_playlist", null, 1);
        this.context = c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE  TABLE " + PlaylistTable.tableName + "(" +
                        PlaylistTable.idColumn + " INTEGER PRIMARY KEY," +
                        PlaylistTable.titleColumn + " TEXT, " +
                        PlaylistTable.countColumn + " INTEGER" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.TableTrackMp3);
        onCreate(db);
    }

}
