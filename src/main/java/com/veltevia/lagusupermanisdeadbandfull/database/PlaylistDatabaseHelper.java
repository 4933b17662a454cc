/*
 * Creates the separate SQLite database "db_mp3_playlist", which holds one playlist table with an
 * integer id, a title and an integer count, all named by PlaylistDao. It is version 1, and an
 * upgrade rebuilds the table empty.
 */
package com.veltevia.lagusupermanisdeadbandfull.database;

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
        // The count is a stored column, so this schema does not compute it from the song rows kept
        // in the player database.
        String CREATE_MP3_PLAYLIST_TABLE = "CREATE  TABLE " + PlaylistDao.TABLE_NAME +
                "("+ PlaylistDao.ID_COLUMN +" INTEGER PRIMARY KEY," +
                PlaylistDao.TITLE_COLUMN + " TEXT, " +
                PlaylistDao.COUNT_COLUMN + " INTEGER)";
        db.execSQL(CREATE_MP3_PLAYLIST_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the playlist table so that onCreate can build it again on an upgrade.
        String query = "DROP TABLE IF EXISTS "+ PlaylistDao.TABLE_NAME;
        db.execSQL(query);
        onCreate(db);
    }
}
