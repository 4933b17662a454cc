/*
 * Records downloaded songs in the downloaded table of PlayerDatabaseHelper and tells whether a
 * song's file is still present on disk. Call open() before any other method and close() after.
 * Queries pass their cursor to readSongs; the path lookups and isDownloaded then check the stored
 * path against the file system, so a row whose file is gone counts as not downloaded. deleteSong
 * removes both the file and the row, and PlaylistSongDao relies on getDownloadPathById when it
 * reads playlist songs.
 */
package com.veltevia.lagutanggabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.veltevia.lagutanggabandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class SongDao {

    /**
     * Same column names as PlaylistSongDao except for the playlist id. Lookups match on _id_lagu,
     * the song id, while _id only orders the results.
     */
    public static String idColumn = BaseColumns._ID,
            songIdColumn = BaseColumns._ID + "_lagu",
            titleColumn = "_title",
            artistColumn = "_artist",
            downloadPathColumn = "_download_path",
            urlColumn = "_url",
            lyricColumn = "_lirik";

    public static String downloadedTable = "_track_downloaded_mp3";

    PlayerDatabaseHelper dbHelper;
    Context context;
    ContentResolver resolver;
    SQLiteDatabase database;

    public SongDao(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Moves to the first row itself, so a caller may already have moved the cursor. The cursor is
     * closed after a non-empty read.
     */
    private ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyric(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                song.setDownloadPath(cursor.getString(cursor.getColumnIndex(downloadPathColumn)));
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return songs;
    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public Long insertSong(Song song) {
        ContentValues values = new ContentValues();
        values.put(songIdColumn, song.getId());
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn, song.getArtist());
        values.put(downloadPathColumn, song.getDownloadPath());
        values.put(urlColumn, song.getUrl());
        values.put(lyricColumn, song.getLyric());
        return database.insert(downloadedTable, null, values);
    }

    public ArrayList<Song> searchSongs(String query) {
        // Wraps the text for a substring match: the query "rain" becomes %rain%, which matches the
        // title "Rainbow" because SQLite LIKE ignores ASCII case. The pattern is bound twice, once
        // for artist and once for title.
        String pattern = "%" + query + "%";
        Cursor cursor = database.rawQuery("SELECT * FROM " + downloadedTable + " WHERE " + artistColumn + " LIKE ? OR " + titleColumn + " LIKE ? ORDER BY " + idColumn + " DESC", new String[]{pattern, pattern});
        return readSongs(cursor);
    }

    public void open() {
        dbHelper = new PlayerDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public boolean deleteSong(int trackId) {
        // The path must be read before the row is deleted, because the lookup needs that row. It
        // is null if the file is already gone.
        String path = getDownloadPathById(trackId);
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    // The boolean result of delete is not checked, so the row below is removed
                    // even if the file remains.
                    file.delete();
                } catch (Exception e) {
                }
            }
        }
        // True if at least one row with this song id was removed.
        return database.delete(downloadedTable, SongDao.songIdColumn + "=" + trackId, null) > 0;
    }

    /**
     * Returns the stored path only when a row matches, its path is set and that file exists; a row
     * that points at a deleted file gives null. Only the first matching row is used.
     */
    public String getDownloadPathById(int trackId) {
        Cursor cursor = database.rawQuery("SELECT * FROM " + downloadedTable + " WHERE " + songIdColumn + "='" + trackId + "'", null);
        String path = null;
        if (cursor.moveToFirst()) {
            Song song = readSongs(cursor).get(0);
            if (song.getDownloadPath() != null) {
                File file = new File(song.getDownloadPath());
                if (file.exists()) {
                    path = song.getDownloadPath();
                }
            }
        }
        return path;
    }

    public String getDownloadPathByUrl(String url) {
        // Makes the same checks as getDownloadPathById but matches on the url, which is passed as
        // a bound argument. A null url becomes the string "null".
        Cursor cursor = database.rawQuery("SELECT * FROM " + downloadedTable + " WHERE " + urlColumn + "=?", new String[]{String.valueOf(url)});
        String path = null;
        if (cursor.moveToFirst()) {
            Song song = readSongs(cursor).get(0);
            if (song.getDownloadPath() != null) {
                File file = new File(song.getDownloadPath());
                if (file.exists()) {
                    path = song.getDownloadPath();
                }
            }
        }
        return path;
    }

    public ArrayList<Song> getAllSongs() {
        // Highest _id first.
        Cursor cursor = database.rawQuery("SELECT * FROM " + downloadedTable + " ORDER BY " + idColumn + " DESC", null);
        return readSongs(cursor);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * True only when a row exists and its stored file is on disk, the same test that
     * getDownloadPathById makes.
     */
    public boolean isDownloaded(int trackId) {
        Cursor cursor = database.rawQuery("SELECT * FROM " + downloadedTable + " WHERE " + songIdColumn + "='" + trackId + "'", null);
        if (cursor.moveToFirst()) {
            Song song = readSongs(cursor).get(0);
            if (song.getDownloadPath() != null) {
                File file = new File(song.getDownloadPath());
                if (file.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

}
