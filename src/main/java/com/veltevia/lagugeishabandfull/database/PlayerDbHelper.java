/*
 * Creates the "db_mp3_player" database at version 1, with four tables built in a single onCreate
 * pass: _track_mp3, the table named by SongStore.tableName, the table named by SongDao.tableName,
 * and the playlist-song table named by PlaylistSongDao. The first three use the same seven column
 * names from Mp3TrackColumns, so a song row has the same shape in each of them. The playlist-song
 * table takes its names from PlaylistSongDao and adds a playlist id column. Any class that opens
 * this helper reads and writes the same database file.
 */
package com.veltevia.lagugeishabandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDbHelper extends SQLiteOpenHelper{
    Context context;
    public PlayerDbHelper(Context ctx) {
        super(ctx, "db_mp3_player", null, 1);
        context = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, while
        // _id_lagu holds the song's own id and may repeat across rows.
        String queryCreateTable = "CREATE  TABLE "+Mp3TrackColumns.tableName+"("+
                Mp3TrackColumns.idColumn+" INTEGER PRIMARY KEY,"+
                Mp3TrackColumns.songIdColumn+" INTEGER, "+
                Mp3TrackColumns.titleColumn+" TEXT, "+
                Mp3TrackColumns.artistColumn+" TEXT, "+
                Mp3TrackColumns.lyricColumn+" TEXT, "+
                Mp3TrackColumns.downloadPathColumn+" TEXT, "+
                Mp3TrackColumns.urlColumn+" TEXT" +
                ")";

        String queryCurrentTable = "CREATE  TABLE "+SongStore.tableName+"("+
                Mp3TrackColumns.idColumn+" INTEGER PRIMARY KEY,"+
                Mp3TrackColumns.songIdColumn+" INTEGER, "+
                Mp3TrackColumns.titleColumn+" TEXT, "+
                Mp3TrackColumns.artistColumn+" TEXT, "+
                Mp3TrackColumns.lyricColumn+" TEXT, "+
                Mp3TrackColumns.downloadPathColumn+" TEXT, "+
                Mp3TrackColumns.urlColumn+" TEXT" +
                ")";

        String queryDownloadTable = "CREATE  TABLE "+SongDao.tableName+"("+
                Mp3TrackColumns.idColumn+" INTEGER PRIMARY KEY,"+
                Mp3TrackColumns.songIdColumn+" INTEGER, "+
                Mp3TrackColumns.titleColumn+" TEXT, "+
                Mp3TrackColumns.artistColumn+" TEXT, "+
                Mp3TrackColumns.lyricColumn+" TEXT, "+
                Mp3TrackColumns.downloadPathColumn+" TEXT, "+
                Mp3TrackColumns.urlColumn+" TEXT" +
                ")";

        String queryCreatePlaylistSongTable = "CREATE  TABLE "+ PlaylistSongDao.tableName+"("+
                PlaylistSongDao.columnId+" INTEGER PRIMARY KEY,"+
                PlaylistSongDao.columnSongId+" INTEGER, "+
                PlaylistSongDao.columnPlaylistId+" INTEGER, "+
                PlaylistSongDao.columnTitle+" TEXT, "+
                PlaylistSongDao.columnArtist+" TEXT, "+
                PlaylistSongDao.columnLyric+" TEXT, "+
                PlaylistSongDao.columnDownloadPath+" TEXT, "+
                PlaylistSongDao.columnUrl+" TEXT" +
                ")";

        // All four statements run in the same onCreate call, so every table exists as soon as this
        // helper first opens the database.
        db.execSQL(queryCreateTable);
        db.execSQL(queryCurrentTable);
        db.execSQL(queryDownloadTable);
        db.execSQL(queryCreatePlaylistSongTable);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+Mp3TrackColumns.tableName);
        onCreate(db);
    }
}
