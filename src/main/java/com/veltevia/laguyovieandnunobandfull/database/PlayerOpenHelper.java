/*
 * Creates the "db_mp3_player" database with four tables: the mp3 table, the current-track table,
 * the download table and the playlist-song table. The first three share one seven-column layout
 * built from SongContract names. The playlist-song table takes its names from PlaylistSongDao and
 * adds a playlist id column. The version passed to the superclass is 1, so onUpgrade runs only
 * once that number is raised.
 */
package com.veltevia.laguyovieandnunobandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerOpenHelper extends SQLiteOpenHelper {

    Context context;

    public PlayerOpenHelper(Context context) {
        super(context, "db_mp3_player", null, 1);
        this.context = context;
    }

    /**
     * Each statement uses CREATE TABLE IF NOT EXISTS, so onCreate can run again from onUpgrade
     * without failing on the tables that are still present.
     */
    public void onCreate(SQLiteDatabase db) {
        String sqQuery = "CREATE TABLE IF NOT EXISTS "+ SongContract.mp3TableName +"("
                +SongContract.idColumn+ " INTEGER PRIMARY KEY,"
                +SongContract.songIdColumn + " INTEGER, "
                +SongContract.titleColumn + " TEXT, "
                +SongContract.artistColumn + " TEXT, "
                +SongContract.lyricColumn + " TEXT, "
                +SongContract.downloadPathColumn + " TEXT, "
                +SongContract.urlColumn + " TEXT"
                +")";

        db.execSQL(sqQuery);

        // The columns are named through SongContract, while CurrentTrackDao reads them through its
        // own static strings. The two sets hold identical values, and that is what lets the DAO's
        // queries find these columns, so a rename in either set must be made in both.
        String lastTrackQuery = "CREATE TABLE IF NOT EXISTS "+ CurrentTrackDao.currentTrackTable +"("
                +SongContract.idColumn+ " INTEGER PRIMARY KEY,"
                +SongContract.songIdColumn + " INTEGER, "
                +SongContract.titleColumn + " TEXT, "
                +SongContract.artistColumn + " TEXT, "
                +SongContract.lyricColumn + " TEXT, "
                +SongContract.downloadPathColumn + " TEXT, "
                +SongContract.urlColumn + " TEXT"
                +")";

        db.execSQL(lastTrackQuery);

        // SongDao.downloadTable gets the same seven-column layout as the other song tables.
        String downloadedTrackQuery = "CREATE TABLE IF NOT EXISTS "+ SongDao.downloadTable +"("
                +SongContract.idColumn+ " INTEGER PRIMARY KEY,"
                +SongContract.songIdColumn + " INTEGER, "
                +SongContract.titleColumn + " TEXT, "
                +SongContract.artistColumn + " TEXT, "
                +SongContract.lyricColumn + " TEXT, "
                +SongContract.downloadPathColumn + " TEXT, "
                +SongContract.urlColumn + " TEXT"
                +")";

        db.execSQL(downloadedTrackQuery);

        // This table alone links a song to a playlist, through the extra playlist id column.
        String playlistSong = "CREATE TABLE IF NOT EXISTS "+ PlaylistSongDao.playlistSongTable +"("
                +PlaylistSongDao.colId+ " INTEGER PRIMARY KEY,"
                +PlaylistSongDao.colSongId + " INTEGER, "
                +PlaylistSongDao.colPlaylistId + " INTEGER, "
                +PlaylistSongDao.colTitle + " TEXT, "
                +PlaylistSongDao.colArtist + " TEXT, "
                +PlaylistSongDao.colLyrics + " TEXT, "
                +PlaylistSongDao.colDownloadPath + " TEXT, "
                +PlaylistSongDao.colUrl + " TEXT"
                +")";

        db.execSQL(playlistSong);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the mp3 table is dropped; onCreate recreates it and leaves the other tables that
        // still exist in place.
        db.execSQL("DROP TABLE IF EXISTS " + SongContract.mp3TableName);
        onCreate(db);
    }
}
