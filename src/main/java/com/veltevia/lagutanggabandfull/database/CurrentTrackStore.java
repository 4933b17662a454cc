/*
 * Writes and reads songs in the _track_current table of the database that PlayerDatabaseHelper
 * builds. open() must run before findById or insertSong, because both use the database field that
 * it assigns, and close() releases it. readSongs turns cursor rows into Song objects, looking up
 * each download path through a separate SongDao rather than reading the stored column.
 */
package com.veltevia.lagutanggabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagutanggabandfull.model.Song;

import java.util.ArrayList;

public class CurrentTrackStore {

    Context context;
    ContentResolver resolver;

    SQLiteDatabase database;
    /**
     * These strings must stay equal to the TrackColumns values, because PlayerDatabaseHelper
     * creates _track_current with the TrackColumns names.
     */
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricColumn = "_lirik";
    public static String currentTrackTable = "_track_current";

    PlayerDatabaseHelper helper;

    public CurrentTrackStore(Context ctx) {
        context = ctx;
        resolver = context.getContentResolver();
    }

    /**
     * Reads every row the cursor holds into a Song. It closes the cursor only when there was at
     * least one row, and opens and closes its own SongDao on each call.
     */
    private ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> recentList = new ArrayList<Song>();
        SongDao db = new SongDao(context);
        db.open();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyric(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                // The path comes from SongDao by song id, so the _download_path value written by
                // insertSong is not what is returned.
                song.setDownloadPath(db.getDownloadPathById(song.getId()));
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                recentList.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        db.close();
        return recentList;
    }

    public Song findById(int songId) {
        // Because the query sorts by row id in descending order, the first Song taken from
        // readSongs is the most recently inserted row for that song id.
        String query = "SELECT * FROM " + currentTrackTable + " WHERE " + songIdColumn + "=" + songId + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst() && cursor != null)
            return readSongs(cursor).get(0);
        return null;
    }

    /**
     * Adds a new row on every call, even when the song id is already present, and returns the row
     * id from SQLiteDatabase.insert, which is -1 on failure.
     */
    public Long insertSong(Song song) {
        ContentValues values = new ContentValues();
        values.put(songIdColumn, song.getId());
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn, song.getArtist());
        values.put(downloadPathColumn, song.getDownloadPath());
        values.put(urlColumn, song.getUrl());
        values.put(lyricColumn, song.getLyric());
        return database.insert(currentTrackTable, null, values);

    }

    public void open() {
        helper = new PlayerDatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    public void close() {
        if (database != null)
            database.close();
    }
}
