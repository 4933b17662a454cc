/*
 * Creates a separate database file holding one playlist table with id, title and count columns,
 * all named by PlaylistDao's fields.
 */
package com.veltevia.lagunidjibandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDatabaseHelper extends SQLiteOpenHelper {

    Context context;

    public PlaylistDatabaseHelper(Context context) {

        // Its own file name keeps playlists apart from the track tables in the player database.
        super(context, "db_mp3_playlist", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final String createTablePlaylists = "CREATE  TABLE " + PlaylistDao.tableName + "("
                + PlaylistDao.columnId + " INTEGER PRIMARY KEY,"
                + PlaylistDao.columnTitle + " TEXT, "
                + PlaylistDao.columnCount + " INTEGER)";
        db.execSQL(createTablePlaylists);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade path drops the table named by TrackColumns.mp3Table and then reruns
        // onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.mp3Table);
        onCreate(db);
    }
}
