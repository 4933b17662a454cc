/*
 * Opens the "db_mp3_player" SQLite file at version 1 and creates four tables. Three of them, named
 * by TrackColumns.trackTable, TrackDao.trackTable and DownloadedSongDao.tableName, share one
 * schema built from TrackColumns' column names. The fourth uses PlaylistSongDao's names. TrackDao
 * opens its database through this helper.
 */
package com.veltevia.lagusheilaon7bandfull.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDbHelper extends SQLiteOpenHelper {

    Context context;
    public PlayerDbHelper(Context context) {
        super(context, "db_mp3_player", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // TrackColumns.trackTable ("_track_mp3") and TrackDao.trackTable ("_track_current") are
        // different strings, so these are separate tables; if two of the table names were ever
        // equal, the second CREATE would fail.
        String table_current = "CREATE  TABLE " + TrackColumns.trackTable + "("
                + TrackColumns.idColumn + " INTEGER PRIMARY KEY,"
                + TrackColumns.trackIdColumn + " INTEGER, "
                + TrackColumns.titleColumn + " TEXT, "
                + TrackColumns.artistColumn + " TEXT, "
                + TrackColumns.lyricColumn + " TEXT, "
                + TrackColumns.downloadPathColumn + " TEXT, "
                + TrackColumns.urlColumn + " TEXT)";

        // This table uses TrackColumns' names, which TrackDao's own column constants match value
        // for value; changing one set without the other would break TrackDao's queries and
        // inserts.
        String table_track = "CREATE  TABLE " + TrackDao.trackTable + "("
                + TrackColumns.idColumn + " INTEGER PRIMARY KEY,"
                + TrackColumns.trackIdColumn + " INTEGER, "
                + TrackColumns.titleColumn + " TEXT, "
                + TrackColumns.artistColumn + " TEXT, "
                + TrackColumns.lyricColumn + " TEXT, "
                + TrackColumns.downloadPathColumn + " TEXT, "
                + TrackColumns.urlColumn + " TEXT)";

        String table_download = "CREATE  TABLE " + DownloadedSongDao.tableName + "("
                + TrackColumns.idColumn + " INTEGER PRIMARY KEY,"
                + TrackColumns.trackIdColumn + " INTEGER, "
                + TrackColumns.titleColumn + " TEXT, "
                + TrackColumns.artistColumn + " TEXT, "
                + TrackColumns.lyricColumn + " TEXT, "
                + TrackColumns.downloadPathColumn + " TEXT, "
                + TrackColumns.urlColumn + " TEXT)";

        // Rows carry both a song id and a playlist id, and the playlists they refer to live in the
        // separate db_mp3_playlist file, so no foreign key links the two.
        String table_playlist_song = "CREATE  TABLE " + PlaylistSongDao.tableName + "("
                + PlaylistSongDao.idColumn + " INTEGER PRIMARY KEY,"
                + PlaylistSongDao.songIdColumn + " INTEGER, "
                + PlaylistSongDao.playlistIdColumn + " INTEGER, "
                + PlaylistSongDao.titleColumn + " TEXT, "
                + PlaylistSongDao.artistColumn + " TEXT, "
                + PlaylistSongDao.lyricsColumn + " TEXT, "
                + PlaylistSongDao.downloadPathColumn + " TEXT, "
                + PlaylistSongDao.urlColumn + " TEXT)";

        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
        // fails, none of the four tables is kept.
        db.execSQL(table_current);
        db.execSQL(table_track);
        db.execSQL(table_download);
        db.execSQL(table_playlist_song);
    }

    /**
     * All four tables are dropped before onCreate creates all four again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
        db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.trackTable);
        db.execSQL("DROP TABLE IF EXISTS " + TrackDao.trackTable);
        db.execSQL("DROP TABLE IF EXISTS " + DownloadedSongDao.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + PlaylistSongDao.tableName);
        onCreate(db);
    }



}
