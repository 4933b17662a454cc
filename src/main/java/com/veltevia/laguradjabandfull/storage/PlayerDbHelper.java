/*
 * Creates the db_mp3_player SQLite file, at version 1, with four tables built in one onCreate.
 * They are named by TrackColumns.TABLE_NAME, TrackDao.TABLE_NAME,
 * DownloadedSongStore.downloadedTable and PlaylistSongStore.playlistSongTable. The first three
 * share the same seven-column layout taken from TrackColumns. TrackDao queries with its own column
 * constants, so those must keep the same strings as TrackColumns.
 */
package com.veltevia.laguradjabandfull.storage;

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
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String query = "CREATE  TABLE " + TrackColumns.TABLE_NAME + "("
                + TrackColumns.ID_COLUMN + " INTEGER PRIMARY KEY,"
                + TrackColumns.SONG_ID_COLUMN + " INTEGER, "
                + TrackColumns.TITLE_COLUMN + " TEXT, "
                + TrackColumns.ARTIST_COLUMN + " TEXT, "
                + TrackColumns.LYRIC_COLUMN + " TEXT, "
                + TrackColumns.PATH_COLUMN + " TEXT, " +
                TrackColumns.URL_COLUMN + " TEXT)";
        sqLiteDatabase.execSQL(query);

        // This is the table TrackDao reads and writes: song id, title, artist, lyrics, download
        // path and URL, with a separate row _id.
        String query1 = "CREATE  TABLE " + TrackDao.TABLE_NAME + "("
                + TrackColumns.ID_COLUMN + " INTEGER PRIMARY KEY,"
                + TrackColumns.SONG_ID_COLUMN + " INTEGER, "
                + TrackColumns.TITLE_COLUMN + " TEXT, "
                + TrackColumns.ARTIST_COLUMN + " TEXT, "
                + TrackColumns.LYRIC_COLUMN + " TEXT, "
                + TrackColumns.PATH_COLUMN + " TEXT, " +
                TrackColumns.URL_COLUMN + " TEXT)";
        sqLiteDatabase.execSQL(query1);

        String query2 = "CREATE  TABLE " + DownloadedSongStore.downloadedTable + "("
                + TrackColumns.ID_COLUMN + " INTEGER PRIMARY KEY,"
                + TrackColumns.SONG_ID_COLUMN + " INTEGER, "
                + TrackColumns.TITLE_COLUMN + " TEXT, "
                + TrackColumns.ARTIST_COLUMN + " TEXT, "
                + TrackColumns.LYRIC_COLUMN + " TEXT, "
                + TrackColumns.PATH_COLUMN + " TEXT, " +
                TrackColumns.URL_COLUMN + " TEXT)";
        sqLiteDatabase.execSQL(query2);

        // Unlike the other three tables, this one also has a playlist id column, for eight columns
        // in all, all named by PlaylistSongStore fields.
        String query3 = "CREATE  TABLE " + PlaylistSongStore.playlistSongTable + "("
                + PlaylistSongStore.idColumn + " INTEGER PRIMARY KEY,"
                + PlaylistSongStore.songIdColumn + " INTEGER, "
                + PlaylistSongStore.playlistIdColumn + " INTEGER, "
                + PlaylistSongStore.titleColumn+ " TEXT, "
                + PlaylistSongStore.artistColumn + " TEXT, "
                + PlaylistSongStore.lyricsColumn+ " TEXT, "
                + PlaylistSongStore.downloadPathColumn + " TEXT, " +
                PlaylistSongStore.urlColumn + " TEXT)";
        sqLiteDatabase.execSQL(query3);
    }

    /**
     * Runs when the version given to the constructor is higher than the stored one. It drops the
     * TrackColumns table and then reruns onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TrackColumns.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
