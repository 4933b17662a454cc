/*
 * Opens the "db_mp3_player" SQLite file at version 1 and, on first creation, builds four tables:
 * _track_mp3, _track_current, SongDao's downloaded table and PlaylistSongDao's playlist-song
 * table. The first three share the same seven columns, named from TrackColumns: a row id, the song
 * id, title, artist, lyric, download path and URL. The playlist-song table takes its names from
 * PlaylistSongDao and adds a playlist id column. CurrentTrackStore queries _track_current with its
 * own copies of these names, so the strings must match the TrackColumns values.
 */
package com.veltevia.lagutanggabandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDatabaseHelper extends SQLiteOpenHelper {
    Context context;

    public PlayerDatabaseHelper(Context ctx) {
        super(ctx, "db_mp3_player", null, 1);
        context = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE  TABLE " + TrackColumns.trackMp3Table +
                "(" +
                TrackColumns.idColumn + " INTEGER PRIMARY KEY," +
                TrackColumns.songIdColumn + " INTEGER, " +
                TrackColumns.titleColumn + " TEXT, " +
                TrackColumns.artistColumn + " TEXT, " +
                TrackColumns.lyricColumn + " TEXT, " +
                TrackColumns.downloadPathColumn + " TEXT, " +
                TrackColumns.urlColumn + " TEXT" +
                ")");
        db.execSQL("CREATE  TABLE " + CurrentTrackStore.currentTrackTable +
                "(" +
                TrackColumns.idColumn + " INTEGER PRIMARY KEY," +
                TrackColumns.songIdColumn + " INTEGER, " +
                TrackColumns.titleColumn + " TEXT, " +
                TrackColumns.artistColumn + " TEXT, " +
                TrackColumns.lyricColumn + " TEXT, " +
                TrackColumns.downloadPathColumn + " TEXT, " +
                TrackColumns.urlColumn + " TEXT" +
                ")");
        db.execSQL("CREATE  TABLE " + SongDao.downloadedTable +
                "(" +
                TrackColumns.idColumn + " INTEGER PRIMARY KEY," +
                TrackColumns.songIdColumn + " INTEGER, " +
                TrackColumns.titleColumn + " TEXT, " +
                TrackColumns.artistColumn + " TEXT, " +
                TrackColumns.lyricColumn + " TEXT, " +
                TrackColumns.downloadPathColumn + " TEXT, " +
                TrackColumns.urlColumn + " TEXT" +
                ")");
        db.execSQL("CREATE  TABLE " + PlaylistSongDao.playlistSongTable +
                "(" +
                PlaylistSongDao.idColumn + " INTEGER PRIMARY KEY," +
                PlaylistSongDao.songIdColumn + " INTEGER, " +
                PlaylistSongDao.playlistIdColumn + " INTEGER, " +
                PlaylistSongDao.titleColumn + " TEXT, " +
                PlaylistSongDao.artistColumn + " TEXT, " +
                PlaylistSongDao.lyricColumn + " TEXT, " +
                PlaylistSongDao.downloadPathColumn + " TEXT, " +
                PlaylistSongDao.urlColumn + " TEXT" +
                ")");
    }

    /**
     * Runs when the version number passed to the superclass rises above the one stored in the
     * file. It drops _track_mp3 and then calls onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.trackMp3Table);
        onCreate(db);
    }
}
