/*
 * Reads and writes songs in the _track_current table of the db_mp3_player database. open() creates
 * a PlayerDbHelper and stores the writable database that findTrack and insertTrack use, so it must
 * be called first; close() releases it. Rows become Song objects through readTracks, which takes
 * each download path from SongTable rather than from the row's own column.
 */
package com.veltevia.lagunetralbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagunetralbandfull.model.Song;

import java.util.ArrayList;

public class TrackStore {

    public static String ColumnId = "_id";
    public static String ColumnSongId = "_id_lagu";
    public static String ColumnTitle = "_title";
    public static String ColumnArtist = "_artist";
    public static String ColumnDownloadPath = "_download_path";
    public static String ColumnUrl = "_url";
    public static String ColumnLyric = "_lirik";
    public static String TableCurrentTrack = "_track_current";

    PlayerDbHelper helper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;

    public TrackStore(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Walks the cursor from its first row and builds one Song per row, so an empty cursor gives an
     * empty list. A SongTable is opened for the whole walk and closed before returning.
     */
    private ArrayList<Song> readTracks(Cursor cursor) {
        ArrayList<Song> list = new ArrayList<>();
        SongTable songTable = new SongTable(context);
        songTable.open();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song track = new Song();
                track.setId(cursor.getInt(cursor.getColumnIndex(ColumnSongId)));
                track.setTitle(cursor.getString(cursor.getColumnIndex(ColumnTitle)));
                track.setTitle(cursor.getString(cursor.getColumnIndex(ColumnTitle)));
                track.setLyrics(cursor.getString(cursor.getColumnIndex(ColumnLyric)));
                track.setArtist(cursor.getString(cursor.getColumnIndex(ColumnArtist)));
                // Looked up by the song id just read, so the value that insertTrack stored in
                // _download_path is not used here.
                track.setDownloadPath(songTable.findDownloadPath(track.getId()));
                track.setUrl(cursor.getString(cursor.getColumnIndex(ColumnUrl)));
                list.add(track);
            } while (cursor.moveToNext());
            cursor.close();
        }
        songTable.close();
        return list;
    }

    public Song findTrack(int trackId) {
        // Newest row first; readTracks rewinds with moveToFirst, so get(0) is the most recently
        // inserted row for that song id. No match gives null.
        String querry = "SELECT * FROM " + TableCurrentTrack + " WHERE " + ColumnSongId + "=" + trackId + " ORDER BY " + ColumnId + " DESC";
        Cursor cursor = database.rawQuery(querry, null);
        if (cursor.moveToFirst() && cursor != null) {
            return readTracks(cursor).get(0);
        }
        return null;
    }

    /**
     * Stores every Song field, including the download path, and returns the new row id, or -1 if
     * SQLiteDatabase.insert fails.
     */
    public Long insertTrack(Song track) {
        ContentValues values = new ContentValues();
        values.put(ColumnSongId, track.getId());
        values.put(ColumnTitle, track.getTitle());
        values.put(ColumnArtist, track.getArtist());
        values.put(ColumnDownloadPath, track.getDownloadPath());
        values.put(ColumnUrl, track.getUrl());
        values.put(ColumnLyric, track.getLyrics());
        return database.insert(TableCurrentTrack, null, values);
    }

    public void open() {
        this.helper = new PlayerDbHelper(context);
        this.database = helper.getWritableDatabase();
    }

    public void close() {
        if (this.database != null) {
            this.database.close();
        }
    }

}
