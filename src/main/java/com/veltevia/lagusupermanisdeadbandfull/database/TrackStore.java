/*
 * Reads and writes the current-track table in the player database built by PlayerDatabaseHelper.
 * open must be called first to get the writable database, and close releases it. insertSong writes
 * every Track field as a new row. findSongById reads the newest row for a song id back through
 * cursorToSongs, which fills each Track's download path from DownloadedSongDao instead of the
 * stored path column.
 */
package com.veltevia.lagusupermanisdeadbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagusupermanisdeadbandfull.model.Track;

import java.util.ArrayList;

public class TrackStore {
    Context context;
    ContentResolver resolver;
    PlayerDatabaseHelper dbHelper;
    SQLiteDatabase database;

    /**
     * These must match the TrackColumns strings the schema is built from, or getColumnIndex will
     * not find the columns when rows are read.
     */
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String currentTrackTable = "_track_current";

    public TrackStore(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Turns every cursor row into a Track, keeping a DownloadedSongDao open for the whole walk so
     * each song's path can be looked up by its song id. The cursor is closed only when it had
     * rows, and an empty cursor gives an empty list.
     */
    private ArrayList<Track> cursorToSongs(Cursor cursor) {
        ArrayList<Track> songs = new ArrayList<Track>();
        DownloadedSongDao downloadedSongDao = new DownloadedSongDao(context);
        downloadedSongDao.open();
        if(cursor.moveToFirst() && cursor!=null) {
            do {
                Track song = new Track();
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                String path = downloadedSongDao.getPathById(song.getId());
                song.setDownloadPath(path);
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        downloadedSongDao.close();
        return songs;
    }

    public Track findSongById(int id) {
        // The song id is concatenated into the SQL as an int; ordering by _id descending makes the
        // first row, which is the one returned, the most recently inserted row for that id.
        String query = "SELECT * FROM "+currentTrackTable+" WHERE "+songIdColumn+"="+id+" ORDER BY "+idColumn+ " DESC";
        Cursor mCursor = database.rawQuery(query, null);
        Track result = null;
        if(mCursor.moveToFirst() && mCursor!=null) {
            result = (Track)cursorToSongs(mCursor).get(0);
        }
        return result;
    }

    public Long insertSong(Track song) {
        ContentValues values = new ContentValues();
        values.put(songIdColumn, song.getId());
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn, song.getArtist());
        values.put(downloadPathColumn, song.getDownloadPath());
        values.put(urlColumn, song.getUrl());
        values.put(lyricsColumn, song.getLyrics());
        // Returns the new row id, which SQLiteDatabase.insert reports as -1 when the insert fails.
        return database.insert(currentTrackTable, null, values);
    }

    public void open() {
        dbHelper = new PlayerDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        if(database!=null) {
            database.close();
        }
    }
}
