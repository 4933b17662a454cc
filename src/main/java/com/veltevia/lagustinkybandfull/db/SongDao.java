/*
 * Records downloaded songs in a table opened through PlayerDbHelper and links each row to a file
 * on local storage. Lookups by song id or by URL return the stored path only while that file still
 * exists. deleteSong removes the file before it removes the row. Callers call open() before use
 * and close() after, and PlaylistSongDao opens its own instance to fill in download paths. Rows
 * are matched on the _id_lagu song id, while _id is used only for ordering.
 */
package com.veltevia.lagustinkybandfull.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.veltevia.lagustinkybandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class SongDao {

    public static String	idColumn        	= BaseColumns._ID;
    public static String	songIdColumn		= "_id_lagu";
    public static String	titleColumn		    = "_title";
    public static String	artistColumn	    = "_artist";
    public static String	downloadPathColumn	= "_download_path";
    public static String	urlColumn	        = "_url";
    public static String	lyricsColumn	    = "_lirik";
    public static String	tableName	        = "_track_downloaded_mp3";

    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;
    PlayerDbHelper helper;

    public SongDao(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Maps every row to a Song, starting from the first row. An empty cursor gives an empty list.
     */
    private ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();

        if(cursor.moveToFirst() && cursor != null) {
            do {
                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                song.setDownloadPath(cursor.getString(cursor.getColumnIndex(downloadPathColumn)));
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return songs;
    }

    public Long insertSong(Song song) {
        ContentValues cv = new ContentValues();
        cv.put(songIdColumn, song.getId());
        cv.put(titleColumn, song.getTitle());
        cv.put(artistColumn, song.getArtist());
        cv.put(downloadPathColumn, song.getDownloadPath());
        cv.put(urlColumn, song.getUrl());
        cv.put(lyricsColumn, song.getLyrics());
        return database.insert(tableName, null, cv);
    }
    /**
     * Matches the keyword anywhere in the artist or the title. For example, "love" becomes
     * "%love%" and matches "Lovely Day", since SQLite LIKE ignores ASCII case. A null keyword
     * becomes "%null%" through string concatenation.
     */
    public ArrayList<Song> searchSongs(String keyword){
        String query = "SELECT * FROM " + tableName +" WHERE " +
                artistColumn + " LIKE ? OR " +
                titleColumn + " LIKE ? " +
                "ORDER BY " + idColumn + " DESC";
        String pattern = "%" + keyword + "%";
        // The pattern is passed twice, once for each ? placeholder, in the order artist then
        // title.
        Cursor cursor = database.rawQuery(query, new String[]{pattern, pattern});

        return readSongs(cursor);
    }
    public void open() {
        helper = new PlayerDbHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * getDownloadPath returns null when the file is already missing, so deletion is only tried for
     * an existing file. If deleting the file fails, the row is still removed, and the result
     * reflects only the row delete.
     */
    public boolean deleteSong(int id) {
        String fileName = getDownloadPath(id);
        if(fileName != null){
            File file = new File(fileName);
            if(file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) { }
            }
        }
        return database.delete(tableName, songIdColumn +"="+id, null) > 0;
    }

    /**
     * Uses only the first matching row. Returns null when there is no row, the path is null, or
     * the file no longer exists.
     */
    public String getDownloadPath(int id) {
        String query = "SELECT * FROM " + tableName +" WHERE " +
                songIdColumn + "='" + id + "'";
        Cursor cursor = database.rawQuery(query, null);
        if(cursor.moveToFirst()) {
            // readSongs rereads from the first row and closes the cursor, so nothing is left open
            // here.
            Song song = readSongs(cursor).get(0);
            if(song.getDownloadPath() == null){
                return null;
            }
            File file = new File(song.getDownloadPath());
            if(file.exists()){
                return song.getDownloadPath();
            }
        }
        return null;
    }

    /**
     * Works like getDownloadPath but matches the exact URL. String.valueOf turns a null url into
     * the text "null".
     */
    public String getDownloadPathByUrl(String url){
        String query = "SELECT * FROM " + tableName +" WHERE " +
                urlColumn + "=?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});
        if(cursor.moveToFirst()) {
            Song song = readSongs(cursor).get(0);
            if(song.getDownloadPath() == null){
                return null;
            }
            File file = new File(song.getDownloadPath());
            if(file.exists()){
                return song.getDownloadPath();
            }
        }
        return null;
    }

    public ArrayList<Song> getAllSongs() {
        String query = "SELECT * FROM " + tableName +" ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(query, null);
        return readSongs(cursor);
    }

    public void close() {
        if(database != null)
            database.close();
    }

    /**
     * Applies the same checks as getDownloadPath, but answers only whether the file currently
     * exists.
     */
    public boolean hasDownloadedFile(int id){
        String query = "SELECT * FROM " + tableName +" WHERE " +
                songIdColumn + "='" + id + "'";
        Cursor cursor = database.rawQuery(query, null);
        if(cursor.moveToFirst()) {
            Song song = readSongs(cursor).get(0);
            if(song.getDownloadPath() == null){
                return false;
            }
            File file = new File(song.getDownloadPath());
            return file.exists();
        }
        return false;
    }

}
