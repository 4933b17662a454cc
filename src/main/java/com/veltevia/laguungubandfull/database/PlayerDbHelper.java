/*
 * Creates and upgrades the "db_mp3_player" SQLite database at version 1, which holds four tables.
 * The track table and the current-track table share one column layout from TrackColumns. The song
 * table reuses that layout under SongDatabase's table name, and the playlist-song table uses
 * PlaylistSongDatabase's own column names. onCreate runs when the file is first made, and
 * onUpgrade discards every row before rebuilding. TrackDao opens this helper to reach the
 * current-track table.
 */
package com.veltevia.laguungubandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDbHelper extends SQLiteOpenHelper {

    Context context;

    public PlayerDbHelper(Context context) {
        super(context, "db_mp3_player", null, 1);
        this.context=context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // idColumn is declared INTEGER PRIMARY KEY, so it aliases SQLite's rowid: rows number
        // themselves and insert returns that value. trackIdColumn holds the song's own id without
        // any uniqueness rule, so the same song can occupy several rows.
        String CREATE_TRACK_TABLE =
                "CREATE  TABLE "
                        + TrackColumns.trackTable + "("
                        + TrackColumns.idColumn + " INTEGER PRIMARY KEY,"
                        + TrackColumns.trackIdColumn + " INTEGER, "
                        + TrackColumns.titleColumn + " TEXT, "
                        + TrackColumns.artistColumn + " TEXT, "
                        + TrackColumns.lyricsColumn + " TEXT, "
                        + TrackColumns.downloadPathColumn + " TEXT, "
                        + TrackColumns.urlColumn + " TEXT)";

        String CREATE_CURRENT_TRACK_TABLE =
                "CREATE  TABLE "
                        + TrackDao.currentTrackTable + "("
                        + TrackColumns.idColumn + " INTEGER PRIMARY KEY,"
                        + TrackColumns.trackIdColumn + " INTEGER, "
                        + TrackColumns.titleColumn + " TEXT, "
                        + TrackColumns.artistColumn + " TEXT, "
                        + TrackColumns.lyricsColumn + " TEXT, "
                        + TrackColumns.downloadPathColumn + " TEXT, "
                        + TrackColumns.urlColumn + " TEXT)";
        String CREATE_SONG_TABLE =
                "CREATE  TABLE "
                        + SongDatabase.songTable + "("
                        + TrackColumns.idColumn + " INTEGER PRIMARY KEY,"
                        + TrackColumns.trackIdColumn + " INTEGER, "
                        + TrackColumns.titleColumn + " TEXT, "
                        + TrackColumns.artistColumn + " TEXT, "
                        + TrackColumns.lyricsColumn + " TEXT, "
                        + TrackColumns.downloadPathColumn + " TEXT, "
                        + TrackColumns.urlColumn + " TEXT)";
        // Each row pairs a playlist id with a song id and carries its own title, artist, path, URL
        // and lyrics columns. The schema declares no link to the song table, so there is no
        // foreign key or cascade between them.
        String CREATE_PLAYLISTSONG_TABLE =
                "CREATE  TABLE "
                        + PlaylistSongDatabase.playlistSongTable + "("
                        + PlaylistSongDatabase.idColumn + " INTEGER PRIMARY KEY,"
                        + PlaylistSongDatabase.playlistIdColumn + " INTEGER, "
                        + PlaylistSongDatabase.songIdColumn + " INTEGER, "
                        + PlaylistSongDatabase.titleColumn + " TEXT, "
                        + PlaylistSongDatabase.artistColumn + " TEXT, "
                        + PlaylistSongDatabase.downloadPathColumn + " TEXT, "
                        + PlaylistSongDatabase.urlColumn + " TEXT, "
                        + PlaylistSongDatabase.lyricsColumn + " TEXT)";

        // SQLiteOpenHelper runs onCreate inside a transaction. If any of these statements fails,
        // none of the tables is kept and creation is tried again on the next open.
        db.execSQL(CREATE_TRACK_TABLE);
        db.execSQL(CREATE_CURRENT_TRACK_TABLE);
        db.execSQL(CREATE_SONG_TABLE);

        db.execSQL(CREATE_PLAYLISTSONG_TABLE);
    }

    /**
     * All four tables are dropped so that onCreate can recreate them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.trackTable);
        db.execSQL("DROP TABLE IF EXISTS " + TrackDao.currentTrackTable);
        db.execSQL("DROP TABLE IF EXISTS " + SongDatabase.songTable);
        db.execSQL("DROP TABLE IF EXISTS " + PlaylistSongDatabase.playlistSongTable);

        // Create tables again
        onCreate(db);
    }

}
