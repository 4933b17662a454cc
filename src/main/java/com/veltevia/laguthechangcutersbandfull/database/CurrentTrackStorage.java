/*
 * Stores songs as rows of the current-track table in the player database and reads them back as
 * Song objects. open() sets the database field that getSongById and insertSong use, so it must run
 * before either of them, and close() releases it. Reads go through cursorToSongs, which fills each
 * Song from its row but takes the download path from a SongStore that it opens and closes itself.
 */
package com.veltevia.laguthechangcutersbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguthechangcutersbandfull.model.Song;

import java.util.ArrayList;

public class CurrentTrackStorage {

    /**
     * These names must keep the same strings as TrackColumns, because PlayerDatabaseHelper creates
     * this table with the TrackColumns names while the queries here use these.
     */
    static public String idColumn = "_id";
    static public String songIdColumn = "_id_lagu";
    static public String titleColumn = "_title";
    static public String artistColumn = "_artist";
    static public String downloadPathColumn = "_download_path";
    static public String urlColumn = "_url";
    static public String lyricColumn = "_lirik";
    static public String currentTrackTable = "_track_current";
    PlayerDatabaseHelper dbHelper;
    SQLiteDatabase database;
    ContentResolver resolver;
    Context context;


    public CurrentTrackStorage(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Walks every row from the first and builds one Song per row. The cursor is closed here only
     * when it had rows, and each call opens and closes its own SongStore.
     */
    private ArrayList<Song> cursorToSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        SongStore songStore = new SongStore(context);
        songStore.open();

        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song song = new Song();
                // The Song id comes from the song-id column, not from the row's own _id.
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyrics(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                // The path is looked up in SongStore by song id, so the download-path value stored
                // in this table is never read back.
                String path = songStore.getDownloadPath(song.getId());
                song.setDownloadPath(path);
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        songStore.close();
        return songs;
    }

    public Song getSongById(int id) {
        Song song = null;
        // Rows for the id come newest first by _id, so the latest insert for a song is the one
        // returned. Returns null when no row matches.
        String sql = "SELECT * FROM " + currentTrackTable + " WHERE " + songIdColumn + "=" + id + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst() && cursor != null) {
            ArrayList<Song> songs = cursorToSongs(cursor);
            song = songs.get(0);
        }
        return song;
    }

    /**
     * Always adds a new row, even for a song id already present, and returns the row id from
     * SQLiteDatabase.insert, which is -1 on failure.
     */
    public Long insertSong(Song song) {
        ContentValues values = new ContentValues();
        values.put(songIdColumn, song.getId());
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn, song.getArtist());
        values.put(downloadPathColumn, song.getDownloadPath());
        values.put(urlColumn, song.getUrl());
        values.put(lyricColumn, song.getLyrics());

        return database.insert(currentTrackTable, null, values);
    }

    public void open() {
        dbHelper = new PlayerDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

}
