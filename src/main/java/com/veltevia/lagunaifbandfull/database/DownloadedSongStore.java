/*
 * Keeps a SQLite record of songs saved to the device, one row per download, and answers lookups by
 * song id, source URL or keyword. open() must run before any other call, since every query and
 * write goes through the db handle it sets, and close() releases that handle. Queries turn their
 * cursor into Song objects through toSongs. Path lookups also check that the recorded file still
 * exists on disk, and deleteById removes that file before it removes the row.
 */
package com.veltevia.lagunaifbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagunaifbandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class DownloadedSongStore {
    /**
     * Row key of the table; getAll and search sort by it with the highest value first.
     */
    public static String idColumn = "_id";
    /**
     * Holds the song's own id, and every lookup and delete by id in this class matches this column
     * rather than the row key.
     */
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String downloadedTable = "_track_downloaded_mp3";

    SQLiteDatabase db;
    PlayerDatabaseHelper dbHelper;
    Context context;
    ContentResolver resolver;

    public DownloadedSongStore(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    // Reads every row of the cursor into songs and closes it
    private ArrayList<Song> toSongs(Cursor cursor){

        ArrayList<Song> songs = new ArrayList<Song>();

        // An empty cursor yields an empty list.
        if (cursor.moveToFirst() && cursor != null){
            do {
                Song track = new Song();

                track.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                track.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                track.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                track.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                track.setPath(cursor.getString(cursor.getColumnIndex(downloadPathColumn)));
                track.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));

                songs.add(track);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return songs;
    }

    public Long insert(Song content){

        ContentValues values = new ContentValues();

        values.put(songIdColumn, content.getId());
        values.put(titleColumn, content.getTitle());
        values.put(artistColumn, content.getArtist());
        values.put(downloadPathColumn, content.getPath());
        values.put(urlColumn, content.getUrl());
        values.put(lyricsColumn, content.getLyrics());

        // Returns the new row id, or -1 when SQLite reports an insert error.
        return db.insert(downloadedTable, null, values);
    }

    public ArrayList<Song> search(String keyword) {
        String sql = "SELECT * FROM " + downloadedTable + " WHERE "
                + artistColumn + " LIKE ? OR " + titleColumn + " LIKE ?"+" ORDER BY "+idColumn + " DESC";
        // Wraps the keyword for substring matching: "rain" becomes "%rain%", which matches an
        // artist or title such as "Purple Rain". The same pattern is bound to both placeholders.
        String pattern = "%" + keyword + "%";
        Cursor c = db.rawQuery(sql, new String[]{pattern, pattern});
        return toSongs(c);
    }

    public void open() {
        dbHelper = new PlayerDatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    public boolean deleteById(int id) {
        // The path is read first because it lives in the row that is deleted below. getPathById
        // gives null when the file is already gone, so no file work happens in that case.
        String fileFullPath = getPathById(id);
        if (fileFullPath != null) {
            File file = new File(fileFullPath);
            if (file.exists()) {
                try {
                    // A failed file delete is ignored, and the row is still removed.
                    file.delete();
                } catch (Exception e) {}
            }
        }
        // Removes every row with this song id and returns true when at least one was removed.
        return db.delete(downloadedTable, songIdColumn+"=" + id, null) > 0;
    }

    public String getPathById(int id) {
        // Takes the first row with this song id and returns its path only when the path is set and
        // the file still exists. A row whose file has since been removed therefore reads as null.
        String sql = "SELECT * FROM " + downloadedTable + " WHERE "
                + songIdColumn + "='" + id +"'";
        Cursor c = db.rawQuery(sql, null);
        if(c.moveToFirst()) {
            ArrayList<Song> contents = toSongs(c);
            Song content = contents.get(0);
            if (content.getPath() != null && new File(content.getPath()).exists()) return content.getPath();
        }
        c.close();
        return null;
    }

    public String getPathByUrl(String url) {
        // Same existence check as getPathById, but keyed on the source URL, which is bound as a
        // parameter.
        String sql = "SELECT * FROM " + downloadedTable + " WHERE "
                + urlColumn + "=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(url)});
        if(c.moveToFirst()) {
            ArrayList<Song> contents = toSongs(c);
            Song content = contents.get(0);
            if (content.getPath() != null && new File(content.getPath()).exists()) return content.getPath();
        }
        c.close();
        return null;
    }

    public ArrayList<Song> getAll() {
        String sql = "SELECT * FROM " + downloadedTable + " ORDER BY "+idColumn + " DESC";
        Cursor c = db.rawQuery(sql, null);
        return toSongs(c);
    }

    public void close() {
        // Does nothing if open() was never called.
        if (db != null) db.close();
    }

    public boolean isDownloaded(int id){
        // Counts as downloaded only when a row exists and its file is still on disk; a row without
        // its file gives false.
        String sql = "SELECT * FROM " + downloadedTable + " WHERE "+songIdColumn+"='" + id +"'";
        Cursor c = db.rawQuery(sql, null);
        if(c.moveToFirst()) {
            ArrayList<Song> contents = toSongs(c);
            Song content = contents.get(0);
            if (content.getPath() != null && new File(content.getPath()).exists()) return true;
        }
        c.close();
        return false;
    }
}
