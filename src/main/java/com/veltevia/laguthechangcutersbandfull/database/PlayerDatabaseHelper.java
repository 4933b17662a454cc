/*
 * Creates database "db_mp3_player", version 1, with four tables: the track table named in
 * TrackColumns, the current-track table, SongStore's table and PlaylistSongStore's table. The
 * first three get the same seven columns from TrackColumns. The playlist-song table uses
 * PlaylistSongStore's own names and adds a playlist-id column. Each store queries these tables
 * through its own column constants, so those constants must keep matching the names used here.
 */
package com.veltevia.laguthechangcutersbandfull.database;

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
        String sql = "CREATE  TABLE " + TrackColumns.trackMp3Table + "("
                + TrackColumns.idColumn + " INTEGER PRIMARY KEY,"
                + TrackColumns.songIdColumn + " INTEGER, "
                + TrackColumns.titleColumn + " TEXT, "
                + TrackColumns.artistColumn + " TEXT, "
                + TrackColumns.lyricColumn + " TEXT, "
                + TrackColumns.downloadPathColumn + " TEXT, "
                + TrackColumns.urlColumn + " TEXT"
                + ")";
        db.execSQL(sql);

        // The current-track table is built from the TrackColumns names, not from
        // CurrentTrackStorage's own constants, which hold the same strings.
        sql = "CREATE  TABLE " + CurrentTrackStorage.currentTrackTable + "("
                + TrackColumns.idColumn + " INTEGER PRIMARY KEY,"
                + TrackColumns.songIdColumn + " INTEGER, "
                + TrackColumns.titleColumn + " TEXT, "
                + TrackColumns.artistColumn + " TEXT, "
                + TrackColumns.lyricColumn + " TEXT, "
                + TrackColumns.downloadPathColumn + " TEXT, "
                + TrackColumns.urlColumn + " TEXT"
                + ")";
        db.execSQL(sql);


        // SongStore's table has the same layout as the track table; only its name comes from
        // SongStore.
        sql = "CREATE  TABLE " + SongStore.tableName + "("
                + TrackColumns.idColumn + " INTEGER PRIMARY KEY,"
                + TrackColumns.songIdColumn + " INTEGER, "
                + TrackColumns.titleColumn + " TEXT, "
                + TrackColumns.artistColumn + " TEXT, "
                + TrackColumns.lyricColumn + " TEXT, "
                + TrackColumns.downloadPathColumn + " TEXT, "
                + TrackColumns.urlColumn + " TEXT"
                + ")";
        db.execSQL(sql);

        // Each row stores a playlist id beside the song id, which links a song to a playlist.
        sql = "CREATE  TABLE " + PlaylistSongStore.tableName + "("
                + PlaylistSongStore.idColumn + " INTEGER PRIMARY KEY,"
                + PlaylistSongStore.songIdColumn + " INTEGER, "
                + PlaylistSongStore.playlistIdColumn + " INTEGER, "
                + PlaylistSongStore.titleColumn + " TEXT, "
                + PlaylistSongStore.artistColumn + " TEXT, "
                + PlaylistSongStore.lyricsColumn + " TEXT, "
                + PlaylistSongStore.downloadPathColumn + " TEXT, "
                + PlaylistSongStore.urlColumn + " TEXT"
                + ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the track table is dropped before onCreate runs again.
        db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.trackMp3Table);
        onCreate(db);
    }
}
