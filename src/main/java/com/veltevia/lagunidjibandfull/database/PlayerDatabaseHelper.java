/*
 * Builds the player database file with four tables. Three share the same track columns (row id,
 * song id, title, artist, lyrics, download path, URL) and are named by TrackColumns.mp3Table,
 * TrackStore.trackTable and SongDao.tableName; the fourth, named by PlaylistSongDao, adds a
 * playlist id column. TrackStore opens this helper to reach its table, and its column constants
 * hold the same strings as TrackColumns, which is what lets its queries match this schema.
 */
package com.veltevia.lagunidjibandfull.database;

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
        // Column names here come from TrackColumns, while TrackStore addresses the same columns
        // through its own constants with identical text, so both classes must change together.
        final String createTable = "CREATE  TABLE " + TrackColumns.mp3Table + "("
                + TrackColumns.columnId + " INTEGER PRIMARY KEY,"
                + TrackColumns.columnSongId + " INTEGER, "
                + TrackColumns.columnTitle + " TEXT, "
                + TrackColumns.columnArtist + " TEXT, "
                + TrackColumns.columnLyrics + " TEXT, "
                + TrackColumns.columnDownloadPath + " TEXT, "
                + TrackColumns.columnUrl + " TEXT)";

        final String createTrackTable = "CREATE  TABLE " + TrackStore.trackTable + "("
                + TrackColumns.columnId + " INTEGER PRIMARY KEY,"
                + TrackColumns.columnSongId + " INTEGER, "
                + TrackColumns.columnTitle + " TEXT, "
                + TrackColumns.columnArtist + " TEXT, "
                + TrackColumns.columnLyrics + " TEXT, "
                + TrackColumns.columnDownloadPath + " TEXT, "
                + TrackColumns.columnUrl + " TEXT)";

        final String createExtraTable = "CREATE  TABLE " + SongDao.tableName + "("
                + TrackColumns.columnId + " INTEGER PRIMARY KEY,"
                + TrackColumns.columnSongId + " INTEGER, "
                + TrackColumns.columnTitle + " TEXT, "
                + TrackColumns.columnArtist + " TEXT, "
                + TrackColumns.columnLyrics + " TEXT, "
                + TrackColumns.columnDownloadPath + " TEXT, "
                + TrackColumns.columnUrl + " TEXT)";

        // This table takes every column name from PlaylistSongDao and adds a playlist id column
        // next to the song id.
        final String createTablePlaylistSongs = "CREATE  TABLE " + PlaylistSongDao.tableName + "("
                + PlaylistSongDao.columnId + " INTEGER PRIMARY KEY,"
                + PlaylistSongDao.columnSongId + " INTEGER, "
                + PlaylistSongDao.columnPlaylistId + " INTEGER, "
                + PlaylistSongDao.columnTitle + " TEXT, "
                + PlaylistSongDao.columnArtist + " TEXT, "
                + PlaylistSongDao.columnLyrics + " TEXT, "
                + PlaylistSongDao.columnDownloadPath + " TEXT, "
                + PlaylistSongDao.columnUrl + " TEXT)";

        // All four statements run in the one onCreate call, which SQLiteOpenHelper makes only when
        // the database file does not exist yet.
        db.execSQL(createTable);
        db.execSQL(createTrackTable);
        db.execSQL(createExtraTable);
        db.execSQL(createTablePlaylistSongs);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the table named by TrackColumns.mp3Table is dropped here before onCreate runs all
        // four CREATE statements.
        db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.mp3Table);
        onCreate(db);
    }
}
