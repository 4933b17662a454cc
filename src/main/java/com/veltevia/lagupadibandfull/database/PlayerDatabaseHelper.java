/*
 * Creates the db_mp3_player SQLite database with four tables on first open: three with the same
 * song columns from TrackColumns, and one playlist-entry table whose names come from
 * PlaylistSongDao. TrackStore opens this database through this helper.
 */
package com.veltevia.lagupadibandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDatabaseHelper extends SQLiteOpenHelper {

    Context context;

    public PlayerDatabaseHelper(Context context) {
        super(context, "db_mp3_player", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Each INTEGER PRIMARY KEY id is filled in by SQLite on insert, so rows get increasing ids
        // without the caller supplying one.
        db.execSQL("CREATE  TABLE " + TrackColumns.trackMp3Table + "(" + TrackColumns.idColumn + " INTEGER PRIMARY KEY," +
                TrackColumns.songIdColumn + " INTEGER, " + TrackColumns.titleColumn + " TEXT, " + TrackColumns.artistColumn +
                " TEXT, " + TrackColumns.lyricsColumn + " TEXT, " + TrackColumns.downloadPathColumn + " TEXT, " + TrackColumns.urlColumn + " TEXT)");

        // The table TrackStore reads and writes; its column names come from TrackColumns, whose
        // strings match TrackStore's own column constants, so both classes address the same
        // columns.
        db.execSQL("CREATE  TABLE " + TrackStore.trackTable + "(" + TrackColumns.idColumn + " INTEGER PRIMARY KEY," +
                TrackColumns.songIdColumn + " INTEGER, " + TrackColumns.titleColumn + " TEXT, " + TrackColumns.artistColumn +
                " TEXT, " + TrackColumns.lyricsColumn + " TEXT, " + TrackColumns.downloadPathColumn + " TEXT, " + TrackColumns.urlColumn + " TEXT)");


        db.execSQL("CREATE  TABLE " + SongDao.tableName + "(" + TrackColumns.idColumn + " INTEGER PRIMARY KEY," + TrackColumns.songIdColumn + " INTEGER, "
                + TrackColumns.titleColumn + " TEXT, " + TrackColumns.artistColumn + " TEXT, " + TrackColumns.lyricsColumn + " TEXT, " + TrackColumns.downloadPathColumn + " TEXT, " + TrackColumns.urlColumn + " TEXT)");


        // Same song fields plus a playlist id column, with every name taken from PlaylistSongDao
        // rather than TrackColumns.
        db.execSQL("CREATE  TABLE " + PlaylistSongDao.tableName + "(" + PlaylistSongDao.idColumn + " INTEGER PRIMARY KEY," + PlaylistSongDao.songIdColumn + " INTEGER, "
                + PlaylistSongDao.playlistIdColumn + " INTEGER, " + PlaylistSongDao.titleColumn + " TEXT, " + PlaylistSongDao.artistColumn + " TEXT, " + PlaylistSongDao.lyricColumn + " TEXT, " + PlaylistSongDao.downloadPathColumn + " TEXT, " + PlaylistSongDao.urlColumn + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int nweVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.trackMp3Table);
        onCreate(db);
    }
}
