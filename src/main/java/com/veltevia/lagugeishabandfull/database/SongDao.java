/*
 * Records downloaded songs in SQLite together with the local file each was saved to, and answers
 * whether that file is still present. open() must run before any query. Lookups by song id or URL
 * read the first matching row through toSongList and return a path only when the file exists on
 * disk; PlaylistSongDao fills its download paths the same way. deleteSong removes the file before
 * the row.
 */
package com.veltevia.lagugeishabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagugeishabandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class SongDao {
    Context context;
    PlayerDbHelper dbHelper;
    SQLiteDatabase database;
    ContentResolver contentResolver;
    public static String columnId = "_id";
    public static String columnSongId = "_id_lagu";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyric = "_lirik";
    public static String tableName = "_track_downloaded_mp3";

    public SongDao(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    /**
     * Copies every row into a Song and closes the cursor when it had rows; an empty cursor gives
     * an empty list.
     */
    private ArrayList<Song> toSongList(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(columnSongId)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
                song.setLyric(cursor.getString(cursor.getColumnIndex(columnLyric)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(columnArtist)));
                song.setDownloadPath(cursor.getString(cursor.getColumnIndex(columnDownloadPath)));
                song.setUrl(cursor.getString(cursor.getColumnIndex(columnUrl)));
                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return songs;
    }

    public Long insertSong(Song song) {
        ContentValues newValues = new ContentValues();
        // Keyed by the song's own id in _id_lagu. The table's _id is not set here and is used only
        // for ordering results.
        newValues.put(columnSongId, song.getId());
        newValues.put(columnTitle, song.getTitle());
        newValues.put(columnArtist, song.getArtist());
        newValues.put(columnDownloadPath, song.getDownloadPath());
        newValues.put(columnUrl, song.getUrl());
        newValues.put(columnLyric, song.getLyric());
        return database.insert(tableName, null, newValues);
    }


    public ArrayList<Song> searchSongs(String query) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnArtist + " LIKE ?" + " OR " + columnTitle + " LIKE ?" + " ORDER BY " + columnId + " DESC";
        // Wraps the text in % so it matches anywhere. For example, "rock" becomes "%rock%" and
        // finds "Hard Rock" as an artist or a title, since SQLite LIKE ignores ASCII case. Both
        // placeholders get the same pattern.
        String pattern = "%" + query + "%";
        return toSongList(database.rawQuery(selectQuery, new String[]{pattern, pattern}));
    }

    public void open() {
        dbHelper = new PlayerDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public boolean deleteSong(int songId) {
        // The path can only be found while the row exists, so it is read before the delete. A null
        // path means there is no file to remove.
        String path = getDownloadPathById(songId);
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    file.delete();

                } catch (Exception e) {

                }
            }
        }
        // The row is deleted whatever happened to the file.
        return database.delete(tableName, columnSongId + "=" + songId, null) > 0;
    }

    public String getDownloadPathById(int id) {
        // If several rows share the song id, only the first one returned is checked. Both a
        // missing row and a file that no longer exists give null.
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnSongId + "='" + id + "'";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            Song song = toSongList(cursor).get(0);
            if (song.getDownloadPath() != null) {
                File file = new File(song.getDownloadPath());
                if (file.exists()) {
                    return song.getDownloadPath();
                }
            }
        }
        return null;
    }

    public String getDownloadPathByUrl(String url) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnUrl + "=?";
        // String.valueOf turns a null url into the text "null", so the lookup then matches only
        // rows that store that text.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst()) {
            Song song = toSongList(cursor).get(0);
            if (song.getDownloadPath() != null) {
                File file = new File(song.getDownloadPath());
                if (file.exists()) {
                    return song.getDownloadPath();
                }
            }
        }
        return null;
    }


    public ArrayList<Song> getAllSongs() {
        // Returns every download with the largest _id first. Paths come back as stored, without
        // checking that the files exist.
        String selectQuery = "SELECT * FROM " + tableName + " ORDER BY " + columnId + " DESC";
        return toSongList(database.rawQuery(selectQuery, null));
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public boolean hasDownloadedSong(int songId) {
        // Same first-row and file-exists check as getDownloadPathById, but as a boolean, so a row
        // whose file was deleted counts as not downloaded.
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnSongId + "='" + songId + "'";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            Song song = toSongList(cursor).get(0);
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
