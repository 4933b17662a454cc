/*
 * Creates the db_mp3_player database with four tables on first open. Three of them,
 * TrackColumns.TableTrackMp3, TrackStore.TableCurrentTrack and SongTable.tableName, share one
 * layout built from TrackColumns names. The fourth, PlaylistSongTable.tableName, adds a playlist
 * id column. TrackStore opens this helper to reach the current-track table, so these column
 * strings must match the ones TrackStore and the other table classes read.
 */
package com.veltevia.lagunetralbandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDbHelper extends SQLiteOpenHelper {

    Context context;

    public PlayerDbHelper(Context c) {
        // Version 1: SQLiteOpenHelper calls onCreate when the file has no schema yet, and calls
        // onUpgrade only when this number is raised above the version stored in the file.
        super(c, "db_mp3_player", null, 1);
        this.context = c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is INTEGER PRIMARY KEY, so SQLite assigns it on insert when no value is given; the
        // song id is kept in its own _id_lagu column and can repeat across rows.
        db.execSQL(
                "CREATE  TABLE " + TrackColumns.TableTrackMp3 + "(" +
                        TrackColumns.ColumnId + " INTEGER PRIMARY KEY," +
                        TrackColumns.ColumnSongId + " INTEGER, " +
                        TrackColumns.ColumnTitle + " TEXT, " +
                        TrackColumns.ColumnArtist + " TEXT, " +
                        TrackColumns.ColumnLyric + " TEXT, " +
                        TrackColumns.ColumnDownloadPath + " TEXT, " +
                        TrackColumns.ColumnUrl + " TEXT" + ")");

        db.execSQL(
                "CREATE  TABLE " + TrackStore.TableCurrentTrack + "(" +
                        TrackColumns.ColumnId + " INTEGER PRIMARY KEY," +
                        TrackColumns.ColumnSongId + " INTEGER, " +
                        TrackColumns.ColumnTitle + " TEXT, " +
                        TrackColumns.ColumnArtist + " TEXT, " +
                        TrackColumns.ColumnLyric + " TEXT, " +
                        TrackColumns.ColumnDownloadPath + " TEXT, " +
                        TrackColumns.ColumnUrl + " TEXT" + ")");

        db.execSQL(
                "CREATE  TABLE " + SongTable.tableName + "(" +
                        TrackColumns.ColumnId + " INTEGER PRIMARY KEY," +
                        TrackColumns.ColumnSongId + " INTEGER, " +
                        TrackColumns.ColumnTitle + " TEXT, " +
                        TrackColumns.ColumnArtist + " TEXT, " +
                        TrackColumns.ColumnLyric + " TEXT, " +
                        TrackColumns.ColumnDownloadPath + " TEXT, " +
                        TrackColumns.ColumnUrl + " TEXT" + ")");

        // Besides the song fields, each row stores a playlist id, so the same song id can appear
        // in rows for different playlists.
        db.execSQL(
                "CREATE  TABLE " + PlaylistSongTable.tableName + "(" +
                        PlaylistSongTable.idColumn + " INTEGER PRIMARY KEY," +
                        PlaylistSongTable.songIdColumn + " INTEGER, " +
                        PlaylistSongTable.playlistIdColumn + " INTEGER, " +
                        PlaylistSongTable.titleColumn + " TEXT, " +
                        PlaylistSongTable.artistColumn + " TEXT, " +
                        PlaylistSongTable.lyricsColumn + " TEXT, " +
                        PlaylistSongTable.downloadPathColumn + " TEXT, " +
                        PlaylistSongTable.urlColumn + " TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.TableTrackMp3);
        onCreate(db);
    }

}
