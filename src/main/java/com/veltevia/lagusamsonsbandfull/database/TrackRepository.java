/*
 * Reads and writes the current-track table in the player database (PlayerDatabaseHelper). open()
 * must run before getSongById or insertSong, since the database field is null until then. Rows are
 * turned into Song objects by cursorToSongs, which takes each song's path from SongStore's record
 * for that song id and not from this table's path column. The column constants repeat
 * TrackColumns' values and must stay equal to them, because the table is created with
 * TrackColumns.
 */
package com.veltevia.lagusamsonsbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagusamsonsbandfull.model.Song;

import java.util.ArrayList;

public class TrackRepository {
    public static String columnId = "_id";
    public static String columnSongId = "_id_lagu";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyrics = "_lirik";
    public static String tableCurrentTrack = "_track_current";

    Context context;
    PlayerDatabaseHelper dbHelper;
    SQLiteDatabase database;
    ContentResolver contentResolver;

    public TrackRepository(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    /**
     * Opens its own SongStore for the duration of the call and closes it at the end, so the caller
     * needs no SongStore of its own.
     */
    private ArrayList<Song> cursorToSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<Song>();
        SongStore songDatabase = new SongStore(context);
        songDatabase.open();
        // Rewinds to the first row even if the caller already moved the cursor, so every row is
        // read; the cursor is closed here only when it had rows.
        if(cursor.moveToFirst()) {
            if(cursor != null) {
                do {
                    Song song = new Song();
                    song.setId(cursor.getInt(cursor.getColumnIndex(columnSongId)));
                    song.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
                    song.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
                    song.setLyric(cursor.getString(cursor.getColumnIndex(columnLyrics)));
                    song.setArtist(cursor.getString(cursor.getColumnIndex(columnArtist)));
                    // The path comes from SongStore by song id, so a song not recorded there gets
                    // whatever getDownloadPath returns for an unknown id.
                    song.setPath(songDatabase.getDownloadPath(song.getId()));
                    song.setUrl(cursor.getString(cursor.getColumnIndex(columnUrl)));
                    songs.add(song);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        songDatabase.close();
        return songs;
    }

    public Song getSongById(int id) {
        // The int id is concatenated into the SQL, so no quoting is needed; newest rows come
        // first, making songs.get(0) the latest insert for that id.
        String selectQuery = "SELECT * FROM " + tableCurrentTrack + " WHERE " + columnSongId + "=" + id + " ORDER BY " + columnId + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if(cursor.moveToFirst()) {
            if (cursor != null) {
                ArrayList<Song> songs = cursorToSongs(cursor);
                return songs.get(0);
            }
        }
        return null;
    }

    /**
     * Returns the new row id, or -1 when SQLite's insert fails; earlier rows with the same song id
     * are kept, and getSongById picks the newest.
     */
    public Long insertSong(Song song) {
        ContentValues values = new ContentValues();
        values.put(columnSongId, song.getId());
        values.put(columnTitle, song.getTitle());
        values.put(columnArtist, song.getArtist());
        values.put(columnDownloadPath, song.getPath());
        values.put(columnUrl, song.getUrl());
        values.put(columnLyrics, song.getLyric());
        Long id = database.insert(tableCurrentTrack, null, values);

        return id;
    }

    public void open() {
        dbHelper = new PlayerDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        if(database != null) {
            database.close();
        }
    }
}
