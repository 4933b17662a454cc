/*
 * Creates the SQLite database "db_mp3_player" with four tables: the track table named in
 * TrackColumns, the current-track table used by TrackStore, the table named by DownloadedSongDao
 * and the playlist-song table named by PlaylistSongDao. The first three share one schema built
 * from the TrackColumns names. The last has its own column names plus a playlist id column. Table
 * names come from static fields on those classes, so the stores that read the tables and this
 * helper must agree on the strings.
 */
package com.veltevia.lagusupermanisdeadbandfull.database;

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
        // Each track table has an integer primary key separate from the integer song id, so one
        // song id may appear in several rows; readers such as TrackStore order by the primary key
        // descending to pick the newest.
        String CREATE_MP3_PLAYER_TABLE = "CREATE  TABLE " + TrackColumns.mp3Table +
                "("+TrackColumns.idColumn+" INTEGER PRIMARY KEY," +
                TrackColumns.songIdColumn + " INTEGER, " +
                TrackColumns.titleColumn + " TEXT, " +
                TrackColumns.artistColumn + " TEXT, " +
                TrackColumns.lyricsColumn + " TEXT, " +
                TrackColumns.downloadPathColumn + " TEXT, " +
                TrackColumns.urlColumn + " TEXT)";
        db.execSQL(CREATE_MP3_PLAYER_TABLE);

        String CREATE_MP3_PLAYLIST_TABLE = "CREATE  TABLE " + TrackStore.currentTrackTable +
                "("+ TrackColumns.idColumn+" INTEGER PRIMARY KEY," +
                TrackColumns.songIdColumn + " INTEGER, " +
                TrackColumns.titleColumn + " TEXT, " +
                TrackColumns.artistColumn + " TEXT, " +
                TrackColumns.lyricsColumn + " TEXT, " +
                TrackColumns.downloadPathColumn + " TEXT, " +
                TrackColumns.urlColumn + " TEXT)";
        db.execSQL(CREATE_MP3_PLAYLIST_TABLE);

        String CREATE_DOWNLOADED_LIST_TABLE = "CREATE  TABLE " + DownloadedSongDao.TABLE_NAME +
                "("+ TrackColumns.idColumn+" INTEGER PRIMARY KEY," +
                TrackColumns.songIdColumn + " INTEGER, " +
                TrackColumns.titleColumn + " TEXT, " +
                TrackColumns.artistColumn + " TEXT, " +
                TrackColumns.lyricsColumn + " TEXT, " +
                TrackColumns.downloadPathColumn + " TEXT, " +
                TrackColumns.urlColumn + " TEXT)";
        db.execSQL(CREATE_DOWNLOADED_LIST_TABLE);

        // The playlist id column links each song row to a playlist held in the separate database
        // built by PlaylistDatabaseHelper; nothing in either schema enforces that link.
        String CREATE_PLAYLIST_SONG_TABLE = "CREATE  TABLE " + PlaylistSongDao.TABLE_NAME +
                "("+ PlaylistSongDao.ID_COLUMN+" INTEGER PRIMARY KEY," +
                PlaylistSongDao.SONG_ID_COLUMN + " INTEGER, " +
                PlaylistSongDao.PLAYLIST_ID_COLUMN + " INTEGER, " +
                PlaylistSongDao.TITLE_COLUMN + " TEXT, " +
                PlaylistSongDao.ARTIST_COLUMN + " TEXT, " +
                PlaylistSongDao.LYRICS_COLUMN + " TEXT, " +
                PlaylistSongDao.URL_COLUMN + " TEXT, " +
                PlaylistSongDao.DOWNLOAD_PATH_COLUMN + " TEXT)";
        db.execSQL(CREATE_PLAYLIST_SONG_TABLE);
    }

    /**
     * All four tables are dropped, so onCreate can then create them again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String query = "DROP TABLE IF EXISTS "+ TrackColumns.mp3Table;
        db.execSQL(query);
        db.execSQL("DROP TABLE IF EXISTS " + TrackStore.currentTrackTable);
        db.execSQL("DROP TABLE IF EXISTS " + DownloadedSongDao.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PlaylistSongDao.TABLE_NAME);
        onCreate(db);
    }
}
