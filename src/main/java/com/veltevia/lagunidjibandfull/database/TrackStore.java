/*
 * Stores and reads songs in the _track_current table of the player database. open() must be called
 * first to get the writable database from PlayerDatabaseHelper, and close() releases it.
 * insertSong writes one row per call, and getSongById reads the newest row for a song id through
 * cursorToSongs, which also opens a SongDao to fill in each song's path.
 */
package com.veltevia.lagunidjibandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagunidjibandfull.model.Song;

import java.util.ArrayList;

public class TrackStore {
    /**
     * These strings must match the columns PlayerDatabaseHelper creates from TrackColumns, because
     * every query here addresses columns by these names.
     */
    public static String columnId = "_id";
    public static String columnSongId = "_id_lagu";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyrics = "_lirik";
    public static String trackTable = "_track_current";
    PlayerDatabaseHelper dbHelper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;

    public TrackStore(Context c) {
        this.context = c;
        this.resolver = c.getContentResolver();
    }

    /**
     * Builds one Song per cursor row starting at the first; an empty cursor gives an empty list.
     * The path is taken from SongDao.findPathById using the row's song id, not from the stored
     * download path column, and the cursor is closed only when it had at least one row.
     */
    private ArrayList<Song> cursorToSongs(Cursor cursor) {


        ArrayList<Song> songs = new ArrayList<>();
        Song song = null;
        // One SongDao is opened before the loop and closed after it, so a single connection serves
        // every row.
        SongDao extraDataSource = new SongDao(context);
        extraDataSource.open();


        if (cursor.moveToFirst() && cursor != null) {
            do {
                song = new Song();

                song.setId(cursor.getInt(cursor.getColumnIndex(columnSongId)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
                song.setLyrics(cursor.getString(cursor.getColumnIndex(columnLyrics)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(columnArtist)));
                String path = extraDataSource.findPathById(song.getId());
                song.setPath(path);
                song.setUrl(cursor.getString(cursor.getColumnIndex(columnUrl)));

                songs.add(song);
            } while (cursor.moveToNext());

            cursor.close();
        }

        extraDataSource.close();

        return songs;
    }

    public Song getSongById(int songId) {


        // Rows for the id come newest first; cursorToSongs converts them all, and only the first
        // Song is returned, or null when no row matches.
        String selectQuery = "SELECT * FROM " + trackTable + " WHERE " + columnSongId + "=" + songId + " ORDER BY " + columnId + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst() && cursor != null) {
            return cursorToSongs(cursor).get(0);
        }


        return null;

    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 on failure; repeated calls for
     * the same song id add more rows, and getSongById then picks the newest.
     */
    public Long insertSong(Song song) {


        ContentValues values = new ContentValues();
        values.put(columnSongId, song.getId());
        values.put(columnTitle, song.getTitle());
        values.put(columnArtist, song.getArtist());
        values.put(columnDownloadPath, song.getPath());
        values.put(columnUrl, song.getUrl());
        values.put(columnLyrics, song.getLyrics());
        return database.insert(trackTable, null, values);


    }


    /**
     * Each call creates a fresh helper and replaces the database reference used by the query
     * methods.
     */
    public void open() {
        dbHelper = new PlayerDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        if (database != null) database.close();
    }
}
