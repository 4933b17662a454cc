/*
 * Saves and looks up Song records in the _track_current table of the db_mp3_player database.
 * open() must be called first, because getTrack and insertTrack use the database field it sets,
 * and close() releases it. getTrack selects rows by song id and hands the cursor to readTracks,
 * which builds Song objects and fills each download path from SongDao instead of from this table.
 */
package com.veltevia.lagupadibandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagupadibandfull.model.Song;

import java.util.ArrayList;

public class TrackStore {
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String trackTable = "_track_current";

    PlayerDatabaseHelper dbHelper;
    SQLiteDatabase database;

    Context context;
    ContentResolver resolver;

    public TrackStore(Context context) {
        this.context = context;

        resolver = context.getContentResolver();
    }

    /**
     * Reads every row from the start of the cursor, then closes it; an empty cursor yields an
     * empty list. A SongDao is opened and closed on each call.
     */
    private ArrayList<Song> readTracks(Cursor cursor){
        ArrayList<Song> musics = new ArrayList<Song>();

        SongDao songDao = new SongDao(context);
        songDao.open();

        if(cursor.moveToFirst() && cursor != null){
            do {
                Song mp3 = new Song();
                mp3.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                mp3.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                mp3.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                mp3.setLyric(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                mp3.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));

                // The download path column written by insertTrack is not read here; the value
                // comes from SongDao's lookup by song id.
                mp3.setDownloadPath(songDao.getDownloadPath(mp3.getId()));

                mp3.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));

                musics.add(mp3);
            } while(cursor.moveToNext());

            cursor.close();
        }

        songDao.close();
        return  musics;
    }

    /**
     * Rows are matched on the song id column, not the row id, and sorted newest first, so with
     * duplicates the most recently inserted one is returned; null when none match.
     */
    public Song getTrack(int id) {

        String selectQuery = "SELECT * FROM " + trackTable + " WHERE " + songIdColumn + "="
                + id + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, null);

        if(cursor.moveToFirst() && cursor != null) {
            ArrayList<Song> tracks = readTracks(cursor);

            return tracks.get(0);
        }
        return null;
    }


    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 if the insert fails.
     */
    public Long insertTrack(Song song) {
        ContentValues values = new ContentValues();
        values.put(songIdColumn, song.getId());
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn,song.getArtist());
        values.put(downloadPathColumn, song.getDownloadPath());
        values.put(urlColumn, song.getUrl());
        values.put(lyricsColumn, song.getLyric());

        return database.insert(trackTable, null, values);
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
