/*
 * Creates the "db_mp3_player" database with four tables: the track table, the current table that
 * TrackDao reads and writes, the table named by DownloadedSongStore.tableName and the one named by
 * PlaylistSongStore.tableName. The first three tables share the same seven columns from
 * TrackColumns. The playlist-song table takes its names from PlaylistSongStore and adds a playlist
 * id column.
 */
package com.veltevia.lagupasbandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerHelper extends SQLiteOpenHelper {

    Context context;

    public PlayerHelper(Context context) {
        // Version 1; onUpgrade runs only when this number is raised.
        super(context, "db_mp3_player", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id as INTEGER PRIMARY KEY is the rowid, while _id_lagu holds the song's own id, which
        // is the column TrackDao queries by.
        final String CREATE_MEDIA_TABLE = "CREATE  TABLE " + TrackColumns.tableTrackMp3 + "(" +
                TrackColumns.columnId + " INTEGER PRIMARY KEY," +
                TrackColumns.columnSongId + " INTEGER, " +
                TrackColumns.columnTitle + " TEXT, " +
                TrackColumns.columnArtist + " TEXT, " +
                TrackColumns.columnLyric + " TEXT, " +
                TrackColumns.columnDownloadPath + " TEXT, " +
                TrackColumns.columnUrl + " TEXT" +
                ")";

        db.execSQL(CREATE_MEDIA_TABLE);

        // TrackDao reads this table through its own copies of the column names, which must hold
        // the same strings as TrackColumns.
        final String CREATE_CURRENT_TABLE = "CREATE  TABLE " + TrackDao.tableCurrent + "(" +
                TrackColumns.columnId + " INTEGER PRIMARY KEY," +
                TrackColumns.columnSongId + " INTEGER, " +
                TrackColumns.columnTitle + " TEXT, " +
                TrackColumns.columnArtist + " TEXT, " +
                TrackColumns.columnLyric + " TEXT, " +
                TrackColumns.columnDownloadPath + " TEXT, " +
                TrackColumns.columnUrl + " TEXT" +
                ")";

        db.execSQL(CREATE_CURRENT_TABLE);

        final String CREATE_DOWNLOAD_TABLE = "CREATE  TABLE " + DownloadedSongStore.tableName + "(" +
                TrackColumns.columnId + " INTEGER PRIMARY KEY," +
                TrackColumns.columnSongId + " INTEGER, " +
                TrackColumns.columnTitle + " TEXT, " +
                TrackColumns.columnArtist + " TEXT, " +
                TrackColumns.columnLyric + " TEXT, " +
                TrackColumns.columnDownloadPath + " TEXT, " +
                TrackColumns.columnUrl + " TEXT" +
                ")";

        db.execSQL(CREATE_DOWNLOAD_TABLE);

        final String CREATE_PLAYLIST_SONG_TABLE = "CREATE  TABLE " + PlaylistSongStore.tableName + "(" +
                PlaylistSongStore.idColumn + " INTEGER PRIMARY KEY," +
                PlaylistSongStore.songIdColumn + " INTEGER, " +
                PlaylistSongStore.playlistIdColumn + " INTEGER, " +
                PlaylistSongStore.titleColumn + " TEXT, " +
                PlaylistSongStore.artistColumn + " TEXT, " +
                PlaylistSongStore.lyricColumn + " TEXT, " +
                PlaylistSongStore.downloadPathColumn + " TEXT, " +
                PlaylistSongStore.urlColumn + " TEXT" +
                ")";

        db.execSQL(CREATE_PLAYLIST_SONG_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the track table is dropped here, and onCreate then issues CREATE TABLE for all four
        // tables.
        db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.tableTrackMp3);
        onCreate(db);
    }
}
