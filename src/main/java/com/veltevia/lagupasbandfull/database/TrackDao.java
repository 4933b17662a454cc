/*
 * Stores songs in, and reads them from, the current table of the PlayerHelper database. open()
 * must run before getTrackById or insertTrack, because both use the database field that open()
 * sets; close() releases it. insertTrack writes a Song's fields as a new row. getTrackById reads
 * rows back through readTracks, which takes each download path from DownloadedSongStore rather
 * than from the stored column.
 */
package com.veltevia.lagupasbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagupasbandfull.model.Song;

import java.util.ArrayList;

public class TrackDao {

    /**
     * These must equal the TrackColumns strings, because PlayerHelper creates the table from those
     * while this class reads and writes it with these.
     */
    public static String columnId = "_id";
    public static String columnSongId = "_id_lagu";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyric = "_lirik";

    public static String tableCurrent = "_track_current";

    Context context;
    ContentResolver resolver;
    PlayerHelper dbHelper;
    SQLiteDatabase database;

    public TrackDao(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Builds one Song per row from the first row on, using its own DownloadedSongStore for path
     * lookups and closing it afterwards; the cursor is closed only when it had rows.
     */
    private ArrayList<Song> readTracks(Cursor c) {
        ArrayList<Song> trackArrayList = new ArrayList<>();

        DownloadedSongStore downloadedSongStore = new DownloadedSongStore(context);
        downloadedSongStore.open();

        if(c.moveToFirst() && c != null) {
            do {
                Song track = new Song();
                track.setId(c.getInt(c.getColumnIndex(columnSongId)));
                track.setTitle(c.getString(c.getColumnIndex(columnTitle)));
                track.setTitle(c.getString(c.getColumnIndex(columnTitle)));
                track.setLyric(c.getString(c.getColumnIndex(columnLyric)));
                track.setArtist(c.getString(c.getColumnIndex(columnArtist)));
                // The stored download-path column is not read back; the path is looked up by song
                // id instead.
                track.setDownloadPath(downloadedSongStore.getDownloadPathById(track.getId()));
                track.setUrl(c.getString(c.getColumnIndex(columnUrl)));
                trackArrayList.add(track);
            } while(c.moveToNext());

            c.close();
        }

        downloadedSongStore.close();

        return trackArrayList;
    }

    /**
     * Matches on the song id, not the row _id, and returns the row with the highest _id among the
     * matches, or null when none match.
     */
    public Song getTrackById(int id) {
        String QUERY = "SELECT * FROM " + tableCurrent +
                " WHERE " + columnSongId + "=" + id +
                " ORDER BY " + columnId + " DESC";

        Cursor c = database.rawQuery(QUERY, null);
        if (c.moveToFirst() && c != null) {
            return readTracks(c).get(0);
        }
        return null;
    }

    /**
     * Each call adds a row, even for a song id already stored, and returns the new row id, or -1
     * if SQLite's insert fails.
     */
    public Long insertTrack(Song track) {
        ContentValues cv = new ContentValues();

        cv.put(columnSongId, track.getId());
        cv.put(columnTitle, track.getTitle());
        cv.put(columnArtist, track.getArtist());
        cv.put(columnDownloadPath, track.getDownloadPath());
        cv.put(columnUrl, track.getUrl());
        cv.put(columnLyric, track.getLyric());

        return database.insert(tableCurrent, null, cv);
    }

    public void open() {
        dbHelper = new PlayerHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        if(database != null)
            database.close();
    }
}
