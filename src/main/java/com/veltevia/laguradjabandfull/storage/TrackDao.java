/*
 * Reads and writes songs in the _track_current table of the PlayerDbHelper database. open() must
 * run first, because it creates the helper and the writable handle that insertSong and findSong
 * use; close() releases that handle. On reads, the download path comes from a lookup by song id in
 * DownloadedSongStore, not from the stored row, so it reflects that store at the time of the read.
 */
package com.veltevia.laguradjabandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguradjabandfull.model.Song;

import java.util.ArrayList;

public class TrackDao {

   Context context;
   PlayerDbHelper helper;
   SQLiteDatabase database;
   ContentResolver resolver;

    public static String ID_COLUMN = "_id";
    public static String SONG_ID_COLUMN = "_id_lagu";
    public static String TITLE_COLUMN = "_title";
    public static String ARTIST_COLUMN = "_artist";
    public static String PATH_COLUMN = "_download_path";
    public static String URL_COLUMN = "_url";
    public static String LYRIC_COLUMN = "_lirik";

    public static String TABLE_NAME = "_track_current";

    public TrackDao(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Turns each cursor row into a Song, using the song id column rather than the row _id, and
     * closes the cursor when it had rows. It opens its own DownloadedSongStore for the path
     * lookups and closes it before returning. An empty cursor yields an empty list.
     */
    private ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> list = new ArrayList<>();
        DownloadedSongStore downloadedSongStore = new DownloadedSongStore(context);
        downloadedSongStore.open();

        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song s = new Song();
                s.setId(cursor.getInt(cursor.getColumnIndex(SONG_ID_COLUMN)));
                s.setTitle(cursor.getString(cursor.getColumnIndex(TITLE_COLUMN)));

                s.setTitle(cursor.getString(cursor.getColumnIndex(TITLE_COLUMN)));
                s.setLyrics(cursor.getString(cursor.getColumnIndex(LYRIC_COLUMN)));
                s.setArtist(cursor.getString(cursor.getColumnIndex(ARTIST_COLUMN)));
                s.setDownloadPath(downloadedSongStore.getDownloadPathById(s.getId()));
                s.setUrl(cursor.getString(cursor.getColumnIndex(URL_COLUMN)));

                list.add(s);

            } while (cursor.moveToNext());
            cursor.close();
        }

        downloadedSongStore.close();
        return list;
    }

    /**
     * Matches on song id, newest row first, and readSongs builds every match; index 0 is therefore
     * the most recently inserted copy. Returns null when nothing matches.
     */
    public Song findSong(int id) {
        String query = "SELECT * FROM "+TABLE_NAME+" WHERE "+SONG_ID_COLUMN + "=" + id
        + " ORDER BY "+ID_COLUMN+" DESC";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst() && cursor != null) {
            return readSongs(cursor).get(0);
        }
        return null;
    }

    /**
     * Always appends a new row, even when the song id is already stored, and returns the new row
     * id, or -1 if the insert fails.
     */
    public Long insertSong(Song s) {
        ContentValues values = new ContentValues();
        values.put(SONG_ID_COLUMN, s.getId());
        values.put(TITLE_COLUMN, s.getTitle());
        values.put(ARTIST_COLUMN, s.getArtist());
        values.put(PATH_COLUMN, s.getDownloadPath());
        values.put(URL_COLUMN, s.getUrl());
        values.put(LYRIC_COLUMN, s.getLyrics());

        return database.insert(TABLE_NAME, null, values);
    }

    public void open() {
        helper = new PlayerDbHelper(context);
        database = helper.getWritableDatabase();
    }

    public void close() {
        if (database != null)
            database.close();
    }


}
