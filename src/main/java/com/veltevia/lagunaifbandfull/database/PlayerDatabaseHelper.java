/*
 * Defines the "db_mp3_player" database at version 1, with four tables created together in
 * onCreate. Three of them, named by TrackColumns.tableName, TrackRepository.trackTableName and
 * DownloadedSongStore.downloadedTable, share one column layout built from TrackColumns, so a song
 * row has the same shape in each. The fourth, named by PlaylistSongStore, adds a playlist id
 * column. onCreate runs only when the file has no schema yet, so all four tables appear at the
 * same moment.
 */
package com.veltevia.lagunaifbandfull.database;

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

        // Column names come from TrackColumns even for tables owned by other classes.
        // TrackRepository reads with its own constants, which hold the same strings, so renaming a
        // column here also means changing those copies.
        String query = "CREATE  TABLE " + TrackColumns.tableName + "(" +
                TrackColumns.idColumn + " INTEGER PRIMARY KEY," +
                TrackColumns.songIdColumn + " INTEGER, " +
                TrackColumns.titleColumn + " TEXT, " +
                TrackColumns.artistColumn + " TEXT, " +
                TrackColumns.lyricColumn + " TEXT, " +
                TrackColumns.downloadPathColumn + " TEXT, " +
                TrackColumns.urlColumn + " TEXT)";

        db.execSQL(query);

        String query1 = "CREATE  TABLE " + TrackRepository.trackTableName + "(" +
                TrackColumns.idColumn + " INTEGER PRIMARY KEY," +
                TrackColumns.songIdColumn + " INTEGER, " +
                TrackColumns.titleColumn + " TEXT, " +
                TrackColumns.artistColumn + " TEXT, " +
                TrackColumns.lyricColumn + " TEXT, " +
                TrackColumns.downloadPathColumn + " TEXT, " +
                TrackColumns.urlColumn + " TEXT)";

        db.execSQL(query1);

        // Uses the same columns as the tables above; TrackRepository reads file paths from this
        // table through DownloadedSongStore.getPathById.
        String query2 = "CREATE  TABLE " + DownloadedSongStore.downloadedTable + "(" +
                TrackColumns.idColumn + " INTEGER PRIMARY KEY," +
                TrackColumns.songIdColumn + " INTEGER, " +
                TrackColumns.titleColumn + " TEXT, " +
                TrackColumns.artistColumn + " TEXT, " +
                TrackColumns.lyricColumn + " TEXT, " +
                TrackColumns.downloadPathColumn + " TEXT, " +
                TrackColumns.urlColumn + " TEXT)";

        db.execSQL(query2);

        // Playlist song rows repeat the song fields and point to a playlist through the playlist
        // id column. That column is a plain INTEGER with no foreign key, and the playlists
        // themselves live in the separate "db_mp3_playlist" file.
        String query3 = "CREATE  TABLE " + PlaylistSongStore.playlistSongTable + "(" +
                PlaylistSongStore.idColumn + " INTEGER PRIMARY KEY," +
                PlaylistSongStore.songIdColumn + " INTEGER, " +
                PlaylistSongStore.playlistIdColumn + " INTEGER, " +
                PlaylistSongStore.titleColumn + " TEXT, " +
                PlaylistSongStore.artistColumn + " TEXT, " +
                PlaylistSongStore.lyricsColumn + " TEXT, " +
                PlaylistSongStore.downloadPathColumn + " TEXT, " +
                PlaylistSongStore.urlColumn + " TEXT)";
        db.execSQL(query3);



    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All four tables are dropped before onCreate recreates them on an upgrade.
        String query = "DROP TABLE IF EXISTS " + TrackColumns.tableName;
        db.execSQL(query);
        db.execSQL("DROP TABLE IF EXISTS " + TrackRepository.trackTableName);
        db.execSQL("DROP TABLE IF EXISTS " + DownloadedSongStore.downloadedTable);
        db.execSQL("DROP TABLE IF EXISTS " + PlaylistSongStore.playlistSongTable);
        onCreate(db);
    }
}
