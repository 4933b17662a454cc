/*
 * Keeps the table of downloaded songs, each row holding a song id, its metadata, source url and
 * local file path, and maps rows to Song objects. open() must be called before the other methods
 * and close() after them. Lookups by song id or by url return a path only when a row exists and
 * the file at that path is still on disk, and isDownloaded applies the same test. deleteSong
 * removes the file as well as the row, and PlaylistSongDao calls findPathById to fill paths of
 * playlist songs.
 */
package com.veltevia.lagunidjibandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.veltevia.lagunidjibandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class SongDao {

    static public String tableName = "_track_downloaded_mp3";
    static public String columnId = BaseColumns._ID;
    static public String columnSongId = "_id_lagu";
    static public String columnTitle = "_title";
    static public String columnArtist = "_artist";
    static public String columnDownloadPath = "_download_path";
    static public String columnUrl = "_url";
    static public String columnLyrics = "_lirik";


    PlayerDatabaseHelper helper;
    SQLiteDatabase database;
    ContentResolver resolver;
    Context context;

    public SongDao(Context con) {
        context = con;
        resolver = con.getContentResolver();
    }


    /**
     * moveToFirst restarts from the first row whatever the cursor's position; the cursor is closed
     * after reading, and an empty result gives an empty list.
     */
    private ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> result = new ArrayList<>();
        if (cursor.moveToFirst()) {
            if (cursor != null) {
                do {
                    Song song = new Song();
                    song.setId(cursor.getInt(cursor.getColumnIndex(columnSongId)));
                    song.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
                    song.setLyrics(cursor.getString(cursor.getColumnIndex(columnLyrics)));
                    song.setArtist(cursor.getString(cursor.getColumnIndex(columnArtist)));
                    song.setPath(cursor.getString(cursor.getColumnIndex(columnDownloadPath)));
                    song.setUrl(cursor.getString(cursor.getColumnIndex(columnUrl)));
                    result.add(song);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }

        return result;
    }

    public Long insertSong(Song song) {
        ContentValues values = new ContentValues();
        values.put(columnSongId, song.getId());
        values.put(columnTitle, song.getTitle());
        values.put(columnArtist, song.getArtist());
        values.put(columnDownloadPath, song.getPath());
        values.put(columnUrl, song.getUrl());
        values.put(columnLyrics, song.getLyrics());
        return database.insert(tableName, null, values);

    }


    /**
     * The keyword is bound as an argument and wrapped in %, so it matches anywhere in artist or
     * title; e.g. "ab" becomes "%ab%" and matches "Crab", while a % or _ inside the keyword acts
     * as a wildcard and SQLite's LIKE ignores ASCII case.
     */
    public ArrayList<Song> searchSongs(String keyword) {
        String selectQuery = "SELECT * FROM " + tableName +
                " WHERE " + columnArtist + " LIKE ? OR " + columnTitle + " LIKE ?" +
                " ORDER BY " + columnId + " DESC";
        String pattern = "%" + keyword + "%";
        return readSongs(database.rawQuery(selectQuery, new String[]{pattern, pattern}));
    }

    public void open() {
        helper = new PlayerDatabaseHelper(context);
        database = helper.getWritableDatabase();
    }


    /**
     * The path is looked up before the row is deleted because findPathById needs the row; a
     * failing file delete is ignored and the row is deleted anyway.
     */
    public boolean deleteSong(int idLagu) {
        String playlistPath = findPathById(idLagu);
        if (playlistPath != null) {
            File f = new File(playlistPath);
            if (f.exists()) {
                try {
                    f.delete();
                } catch (Exception e) {
                }
            }
        }
        // True if any row with this song id was removed.
        return database.delete(tableName, columnSongId + "=" + idLagu, null) > 0;
    }


    /**
     * readSongs reads every matching row and only the first list entry is used, so with several
     * rows for one song id that entry decides; null comes back when there is no row, no path or no
     * file at the path.
     */
    public String findPathById(int id) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnSongId + "=" + "'" + id + "'";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            ArrayList<Song> data = readSongs(cursor);
            Song song = data.get(0);
            if (song.getPath() != null) {
                if (new File(song.getPath()).exists()) {
                    return song.getPath();
                }
            }
        }
        return null;
    }


    /**
     * Same test keyed on url; String.valueOf turns a null url into the text "null", which is then
     * what gets matched.
     */
    public String findPathByUrl(String checkUrl) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnUrl + "=?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(checkUrl)});
        if (cursor.moveToFirst()) {
            ArrayList<Song> data = readSongs(cursor);
            Song song = data.get(0);
            if (song.getPath() != null) {
                if (new File(song.getPath()).exists()) {
                    return song.getPath();
                }
            }
        }
        return null;
    }


    /**
     * Every downloaded song, highest row id first.
     */
    public ArrayList<Song> getAllSongs() {
        String selectQuery = "SELECT * FROM " + tableName +
                " ORDER BY " + columnId + " DESC";
        return readSongs(database.rawQuery(selectQuery, null));
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * A row whose file has since been removed from disk counts as not downloaded.
     */
    public boolean isDownloaded(int SongId) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnSongId + "=" + "'" + SongId + "'";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            ArrayList<Song> data = readSongs(cursor);
            Song song = data.get(0);
            if (song.getPath() != null) {
                if (new File(song.getPath()).exists()) {
                    return true;
                }
            }
        }
        return false;
    }

}
