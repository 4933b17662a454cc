/*
 * Creates the database file "db_mp3_player" with four tables on first open. Three of them (the
 * track table, TrackRepository's current-track table and SongStore's table) share one layout built
 * from TrackColumns' names, and the fourth, for PlaylistSongStore, adds a playlist id column.
 * Stores that open this helper read those tables through their own column constants, so those
 * values must equal the ones used here.
 */
package com.veltevia.lagusamsonsbandfull.database;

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
    public void onCreate(SQLiteDatabase database) {
        // Each _id is INTEGER PRIMARY KEY, so insert fills it automatically and returns it as the
        // row id.
        String DATABASE_CREATE = "CREATE  TABLE "
                + TrackColumns.tableTrackMp3 + "("
                + TrackColumns.columnId + " INTEGER PRIMARY KEY,"
                + TrackColumns.columnSongId + " INTEGER, "
                + TrackColumns.columnTitle + " TEXT, "
                + TrackColumns.columnArtist + " TEXT, "
                + TrackColumns.columnLyrics + " TEXT, "
                + TrackColumns.columnDownloadPath + " TEXT, "
                + TrackColumns.columnUrl + " TEXT)";
        database.execSQL(DATABASE_CREATE);

        // Built with TrackColumns' names, which equal TrackRepository's own column strings, so
        // TrackRepository's queries match this table.
        String DATABASE_CREATE_REPOSITORY = "CREATE  TABLE "
                + TrackRepository.tableCurrentTrack + "("
                + TrackColumns.columnId + " INTEGER PRIMARY KEY,"
                + TrackColumns.columnSongId + " INTEGER, "
                + TrackColumns.columnTitle + " TEXT, "
                + TrackColumns.columnArtist + " TEXT, "
                + TrackColumns.columnLyrics + " TEXT, "
                + TrackColumns.columnDownloadPath + " TEXT, "
                + TrackColumns.columnUrl + " TEXT)";
        database.execSQL(DATABASE_CREATE_REPOSITORY);

        String DATABASE_CREATE_DOWNLOAD = "CREATE  TABLE "
                + SongStore.tableName + "("
                + TrackColumns.columnId + " INTEGER PRIMARY KEY,"
                + TrackColumns.columnSongId + " INTEGER, "
                + TrackColumns.columnTitle + " TEXT, "
                + TrackColumns.columnArtist + " TEXT, "
                + TrackColumns.columnLyrics + " TEXT, "
                + TrackColumns.columnDownloadPath + " TEXT, "
                + TrackColumns.columnUrl + " TEXT)";
        database.execSQL(DATABASE_CREATE_DOWNLOAD);

        // Has the same song fields plus a playlist id, so one song can appear once per playlist it
        // belongs to.
        String DATABASE_CREATE_PLAYLIST = "CREATE  TABLE "
                + PlaylistSongStore.tableName + "("
                + PlaylistSongStore.idColumn + " INTEGER PRIMARY KEY,"
                + PlaylistSongStore.songIdColumn + " INTEGER, "
                + PlaylistSongStore.playlistIdColumn + " INTEGER, "
                + PlaylistSongStore.titleColumn + " TEXT, "
                + PlaylistSongStore.artistColumn + " TEXT, "
                + PlaylistSongStore.lyricColumn + " TEXT, "
                + PlaylistSongStore.pathColumn + " TEXT, "
                + PlaylistSongStore.urlColumn + " TEXT)";
        database.execSQL(DATABASE_CREATE_PLAYLIST);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + TrackColumns.tableTrackMp3);
        onCreate(database);
    }
}
