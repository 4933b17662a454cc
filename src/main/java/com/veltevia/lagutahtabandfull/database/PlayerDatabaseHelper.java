/*
 * Creates the SQLite file "db_mp3_player", which holds four tables: the track table, the
 * current-track table used by TrackStore, the table named by DownloadDao.tableName and the
 * playlist-song table named by PlaylistSongDao.tableName. The first three share the same
 * seven-column layout, built from TrackColumns. The playlist-song table uses its own constants and
 * adds an integer playlist id column. Every class that opens this helper works on the same file,
 * so a schema change here reaches all of them.
 */
package com.veltevia.lagutahtabandfull.database;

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

        // Each _id is INTEGER PRIMARY KEY and so is assigned by SQLite; the song's own id is
        // stored separately in the _id_lagu column.
        String CREATE_TABLE_TRACK = "CREATE "
                + " TABLE " + TrackColumns.tableTrackMp3 + "("
                + TrackColumns.columnId + " INTEGER PRIMARY KEY,"
                + TrackColumns.columnSongId + " INTEGER, "
                + TrackColumns.columnTitle + " TEXT, "
                + TrackColumns.columnArtist + " TEXT, "
                + TrackColumns.columnLyrics + " TEXT, "
                + TrackColumns.columnDownloadPath + " TEXT, "
                + TrackColumns.columnUrl + " TEXT" + ")";
        db.execSQL(CREATE_TABLE_TRACK);

        // This table is built from TrackColumns names, while TrackStore reads it through its own
        // constants; both hold the same strings, so renaming one set without the other would break
        // reads.
        String CREATE_TABLE_CURRENT_TRACK = "CREATE "
                + " TABLE " + TrackStore.tableCurrentTrack + "("
                + TrackColumns.columnId + " INTEGER PRIMARY KEY,"
                + TrackColumns.columnSongId + " INTEGER, "
                + TrackColumns.columnTitle + " TEXT, "
                + TrackColumns.columnArtist + " TEXT, "
                + TrackColumns.columnLyrics + " TEXT, "
                + TrackColumns.columnDownloadPath + " TEXT, "
                + TrackColumns.columnUrl + " TEXT" + ")";
        db.execSQL(CREATE_TABLE_CURRENT_TRACK);

        String CREATE_TABLE_DOWNLOAD = "CREATE "
                + " TABLE " + DownloadDao.tableName + "("
                + TrackColumns.columnId + " INTEGER PRIMARY KEY,"
                + TrackColumns.columnSongId + " INTEGER, "
                + TrackColumns.columnTitle + " TEXT, "
                + TrackColumns.columnArtist + " TEXT, "
                + TrackColumns.columnLyrics + " TEXT, "
                + TrackColumns.columnDownloadPath + " TEXT, "
                + TrackColumns.columnUrl + " TEXT" + ")";
        db.execSQL(CREATE_TABLE_DOWNLOAD);

        // Unlike the three tables above, this one takes its names from PlaylistSongDao and has an
        // extra INTEGER column, playlistIdColumn, between the song id and the title.
        String CREATE_TABLE_PLAYLIST_SONG = "CREATE "
                + " TABLE " + PlaylistSongDao.tableName + "("
                + PlaylistSongDao.idColumn + " INTEGER PRIMARY KEY,"
                + PlaylistSongDao.songIdColumn + " INTEGER, "
                + PlaylistSongDao.playlistIdColumn + " INTEGER, "
                + PlaylistSongDao.titleColumn + " TEXT, "
                + PlaylistSongDao.artistColumn + " TEXT, "
                + PlaylistSongDao.lyricColumn + " TEXT, "
                + PlaylistSongDao.pathColumn + " TEXT, "
                + PlaylistSongDao.urlColumn + " TEXT" + ")";
        db.execSQL(CREATE_TABLE_PLAYLIST_SONG);
    }

    /**
     * SQLiteOpenHelper calls this only when the version passed to the constructor, now 1, is
     * higher than the stored one; it drops the table named by TrackColumns.tableTrackMp3 and then
     * reruns onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TrackColumns.tableTrackMp3);
        onCreate(sqLiteDatabase);
    }

}
