/*
 * Keeps a record of downloaded songs in a SQLite table through PlayerDatabaseHelper: a song id in
 * _id_lagu, plus title, artist, url, lyric and the local file path. open() creates the connection
 * that every query and write uses, so it must come before them, and close() ends it. The path
 * lookups and isDownloaded count a song as downloaded only when its row exists and the stored path
 * names a file that exists on disk. deleteSong removes both that file and the row.
 * PlaylistSongStore calls getDownloadPath to fill in the paths of playlist entries.
 */
package com.veltevia.lagusamsonsbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagusamsonsbandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class SongStore
{
    //field ID in table
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String pathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricColumn = "_lirik";
    public static String tableName = "_track_downloaded_mp3";

    /**
     * Both stay null until open() runs.
     */
    PlayerDatabaseHelper dbHelper;
    SQLiteDatabase database;

    Context context;
    ContentResolver resolver;

    /**
     * Constructor
     * @param c
     */
    public SongStore(Context c) {
        context = c;
        resolver = context.getContentResolver();
    }



    /**
     * function to convert the rows of a cursor to songs
     * @param cursor
     * @return
     */
    private ArrayList<Song> cursorToSongs(Cursor cursor) {
        ArrayList<Song> lSongs = new ArrayList<Song>();
        // This walks every row from the first one. An empty cursor gives an empty list and is left
        // open; a non-empty one is closed here.
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song song = new Song();
                // The song id comes from _id_lagu, not from the table's own _id row key.
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyric(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                // The stored path is taken as is, with no check on disk; getDownloadPath does that
                // check.
                song.setPath(cursor.getString(cursor.getColumnIndex(pathColumn)));
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                lSongs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return lSongs;
    }

    /**
     * function to add a downloaded song
     * @param lPlaylist
     * @return
     */
    public Long insertSong(Song lPlaylist) {
        // Nothing stops a duplicate, so inserting the same song id twice makes two rows. The
        // lookups by id or url then use the first row the query returns. insert returns the new
        // row id, or -1 on failure.
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put(songIdColumn, lPlaylist.getId());
        dataToInsert.put(titleColumn, lPlaylist.getTitle());
        dataToInsert.put(artistColumn, lPlaylist.getArtist());
        dataToInsert.put(pathColumn, lPlaylist.getPath());
        dataToInsert.put(urlColumn, lPlaylist.getUrl());
        dataToInsert.put(lyricColumn, lPlaylist.getLyric());
        return database.insert(tableName, null, dataToInsert);
    }

    /**
     * function to search songs by artist or title
     * @param strfСhara
     * @return
     */
    public ArrayList<Song> searchSongs(String strfСhara) {
        // Both placeholders get the same pattern, so a row matches when either artist or title
        // contains the text.
        String strSQL = "SELECT * FROM " + tableName + " WHERE " + artistColumn + " LIKE ? OR " + titleColumn + " LIKE ? ORDER BY " + idColumn +  " DESC";
        // For example, "love" becomes "%love%". Any % or _ inside the input also works as a
        // wildcard.
        String pattern = "%" + strfСhara + "%";
        Cursor cursor = database.rawQuery(strSQL, new String[] { pattern, pattern });
        return cursorToSongs(cursor);
    }

    /**
     * function to open database
     */
    public void open() {
        dbHelper = new PlayerDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * function delete by id, also deletes the downloaded file
     * @param id
     * @return
     */
    public boolean deleteSong(int id) {
        // The path is read before the row is deleted because it comes from that row. It is null
        // when there is no row or the file is already gone.
        String path = getDownloadPath(id);

        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    // The result of the file deletion is ignored, and the row is removed either
                    // way.
                    file.delete();
                } catch (Exception e) {
                }
            }
        }

        // Every row with this song id is deleted, and the method returns true if any was removed.
        return database.delete(tableName, songIdColumn + "=" + id, null) > 0;
    }

    /**
     * function to find out download path
     * @param id
     * @return
     */
    public String getDownloadPath(int id) {
        String path = null;

        String strSQL = "SELECT * FROM " + tableName + " WHERE " + songIdColumn + "='" + id + "'";
        Cursor cursor = database.rawQuery(strSQL, null);

        // With no matching row, the path stays null. Otherwise cursorToSongs reads again from the
        // first row and closes the cursor.
        if (cursor.moveToFirst()) {
            ArrayList<Song> songList = cursorToSongs(cursor);
            Song song = songList.get(0);

            if (song.getPath() != null) {
                // A row whose file has been removed from disk gives null, the same as a missing
                // row.
                if (new File(song.getPath()).exists()) {
                    path = song.getPath();
                }
            }
        }

        return path;
    }

    /**
     * function download path
     * @param url
     * @return
     */
    public String getDownloadPathByUrl(String url) {
        String path = null;
        String strSQL = "SELECT * FROM " + tableName + " WHERE " + urlColumn + "=?";
        Cursor cursor = database.rawQuery(strSQL, new String[] { String.valueOf(url) });

        // The same rule as getDownloadPath applies, but the match is on the exact url.
        if (cursor.moveToFirst()) {
            ArrayList<Song> songList = cursorToSongs(cursor);
            Song song = songList.get(0);

            if (song.getPath() != null) {
                if (new File(song.getPath()).exists()) {//check file exists
                    path = song.getPath();
                }
            }
        }

        return path;
    }

    /**
     * function to get all songs, ordered by id descending
     * @return
     */
    public ArrayList<Song> getAllSongs() {
        // Newest rows come first, by the table's _id.
        String strSQL = "SELECT * FROM " + tableName + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(strSQL, null);
        return cursorToSongs(cursor);
    }

    /**
     * function to close database
     */
    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * function to check whether the song's downloaded file exists
     * @param id
     * @return
     */
    public boolean isDownloaded(int id) {
        String strSQL = "SELECT * FROM " + tableName + " WHERE " + songIdColumn + "='" + id + "'";
        Cursor cursor = database.rawQuery(strSQL, null);

        // This returns true only when a row exists and its stored file is still on disk.
        if (cursor.moveToFirst()) {
            ArrayList<Song> songList = cursorToSongs(cursor);
            Song song = songList.get(0);

            if (song.getPath() != null) {
                if (new File(song.getPath()).exists()) {
                    return true;
                }
            }
        }

        return false;
    }
}
