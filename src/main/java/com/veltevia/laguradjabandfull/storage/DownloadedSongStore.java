/*
 * Keeps a table of downloaded songs in the SQLite database from PlayerDbHelper, linking each song
 * id or URL to a file on the device. open must run before any query, since every query uses the
 * database it sets, and close releases it. Reads go through readSongs, which turns cursor rows
 * into Song objects and closes the cursor. Path lookups and isDownloaded count a song as
 * downloaded only while its file still exists. deleteSong removes both the file and the rows.
 */
package com.veltevia.laguradjabandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguradjabandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class DownloadedSongStore {

    Context context;
    ContentResolver resolver;
    /**
     * Null until open runs; close skips the call in that case.
     */
    SQLiteDatabase database;
    PlayerDbHelper dbHelper;

    /**
     * Public static so other code can use the same names. songIdColumn holds the caller's song id,
     * while idColumn is used only for ordering results highest first.
     */
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String downloadedTable = "_track_downloaded_mp3";

    public DownloadedSongStore(Context c) {
        context = c;
        resolver = context.getContentResolver();
    }

    /**
     * Builds one Song per row and closes the cursor; on an empty result the list is empty.
     */
    private ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> list = new ArrayList<>();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song curPlaylist = new Song();
                curPlaylist.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                curPlaylist.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                curPlaylist.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                curPlaylist.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                curPlaylist.setDownloadPath(cursor.getString(cursor.getColumnIndex(downloadPathColumn)));
                curPlaylist.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));

                list.add(curPlaylist);
            } while (cursor.moveToNext());
        }
        // Closed here whether or not there were rows, so callers must not use the cursor
        // afterwards.
        cursor.close();

        return list;
    }

    /**
     * Returns the new row id, or -1 on failure. Nothing stops a second row for the same song id,
     * and the single-row lookups below then check only the first row returned.
     */
    public Long insertSong(Song song) {
        ContentValues values = new ContentValues();

        values.put(songIdColumn, song.getId());
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn, song.getArtist());
        values.put(downloadPathColumn, song.getDownloadPath());
        values.put(urlColumn, song.getUrl());
        values.put(lyricsColumn, song.getLyrics());

        return database.insert(downloadedTable, null, values);
    }

    public void open() {
        dbHelper = new PlayerDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * The path is looked up before the rows are deleted, because the lookup reads the row. It
     * returns a path only when the file exists, so a missing file is skipped. A failed file delete
     * is ignored and the rows are still removed. Returns true when at least one row matched.
     */
    public boolean deleteSong(int id) {
        String filePth = getDownloadPathById(id);
        if(filePth != null){
            File file = new File(filePth);
            if(file.exists()){
                try {
                    file.delete();
                }catch (Exception ignored){
                }
            }
        }

        return database.delete(downloadedTable, songIdColumn + "=" + id, null) > 0;
    }

    /**
     * When a row exists, readSongs reads and closes the cursor and only the first song is checked;
     * otherwise the cursor is closed here. The result is null for no row, for a null path, or for
     * a path whose file has been removed.
     */
    public String getDownloadPathById(int id) {
        String query = "SELECT * FROM " + downloadedTable + " WHERE " + songIdColumn + "='" + id + "'";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            Song cur = readSongs(cursor).get(0);
            if(cur.getDownloadPath()!=null){
                if(new File(cur.getDownloadPath()).exists()){
                    return cur.getDownloadPath();
                }
            }
        } else {
            cursor.close();
        }
        return null;
    }

    /**
     * Same checks as getDownloadPathById, but matches the stored URL through a bound argument.
     */
    public  String getDownloadPathByUrl(String url){
        String query = "SELECT * FROM " + downloadedTable + " WHERE " + urlColumn + "=?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst()) {
            Song cur = readSongs(cursor).get(0);
            if(cur.getDownloadPath()!=null){
                if(new File(cur.getDownloadPath()).exists()){
                    return cur.getDownloadPath();
                }
            }
        } else {
            cursor.close();
        }
        return null;
    }

    public ArrayList<Song> searchSongs(String str) {
        String query = "SELECT * FROM " + downloadedTable + " WHERE " + artistColumn + " LIKE ? OR " + titleColumn + " LIKE ? ORDER BY " + idColumn + " DESC";
        // Wraps the text in % so it matches anywhere in artist or title: "ban" finds "The Band".
        // An empty string gives "%%", which matches every row with a non-null artist or title.
        String pattern = "%" + str + "%";
        Cursor cursor = database.rawQuery(query, new String[]{pattern, pattern});
        return readSongs(cursor);
    }

    public ArrayList<Song> getAllSongs() {
        String query = "SELECT * FROM " + downloadedTable + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(query, null);
        return readSongs(cursor);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Runs the same lookup as getDownloadPathById, so a row whose file was deleted outside this
     * class reports false.
     */
    public boolean isDownloaded(int id) {
        String query = "SELECT * FROM " + downloadedTable + " WHERE " + songIdColumn + "='" + id + "'";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            Song cur = readSongs(cursor).get(0);
            if(cur.getDownloadPath()!=null){
                if(new File(cur.getDownloadPath()).exists()){
                    return true;
                }
            }
        } else {
            cursor.close();
        }
        return false;
    }
}
