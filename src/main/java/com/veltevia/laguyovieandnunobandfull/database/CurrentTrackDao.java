/*
 * Reads and writes rows of the current-track table in the database created by PlayerOpenHelper.
 * open() must be called before findSongById or insertSong, because both use the database field
 * that open sets, and close() releases it afterwards. A lookup runs a raw query, turns the
 * matching rows into Song objects and takes each song's download path from SongDao instead of from
 * the column stored here.
 */
package com.veltevia.laguyovieandnunobandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguyovieandnunobandfull.model.Song;

import java.util.ArrayList;

public class CurrentTrackDao {

    /**
     * Set by open(); it stays null until then, so queries made before open() fail.
     */
    PlayerOpenHelper helper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;

    static public String idColumn = "_id";
    static public String songIdColumn = "_id_lagu";
    static public String titleColumn = "_title";
    static public String artistColumn = "_artist";
    static public  String downloadPathColumn = "_download_path";
    static public String urlColumn = "_url";
    static public String lyricColumn = "_lirik";
    static public String currentTrackTable = "_track_current";

    public CurrentTrackDao(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Walks the cursor from its first row and builds one Song per row. A SongDao is opened for the
     * whole loop so that each row's download path can be looked up by its song id, and it is
     * closed after the loop. An empty cursor yields an empty list, and in that case the cursor is
     * left open.
     */
    private ArrayList<Song> cursorToSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<Song>();
        SongDao songDao = new SongDao(context);
        songDao.open();

        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyrics(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                // The download path comes from SongDao by song id, so a path saved through
                // insertSong into this table is not what a later lookup returns.
                song.setDownloadPath(songDao.findDownloadPathById(song.getId()));
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                songs.add(song);
            } while (cursor.moveToNext());

            cursor.close();
        }

        songDao.close();
        return songs;
    }

    /**
     * Rows are sorted by _id descending. When several rows share a song id, the one with the
     * highest _id comes first and is the one returned. The method returns null when no row
     * matches.
     */
    public Song findSongById(int id) {
        String queryString="SELECT * FROM " + currentTrackTable + " WHERE " + songIdColumn + "=" + id + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(queryString,null);

        Song foundSong = null;
        if(cursor.moveToFirst() && cursor != null){
            // cursorToSongs converts every matching row and also closes the cursor, but only the
            // first Song is used.
            foundSong = cursorToSongs(cursor).get(0);
        }

        return foundSong;
    }

    /**
     * Each call adds a new row and never replaces an earlier row for the same song id, which is
     * why findSongById sorts by _id. The result is the row id from SQLiteDatabase.insert, which is
     * -1 when the insert fails.
     */
    public Long insertSong(Song song) {
        ContentValues values = new ContentValues();
        values.put(songIdColumn,song.getId());
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn,song.getArtist());
        values.put(downloadPathColumn,song.getDownloadPath());
        values.put(urlColumn,song.getUrl());
        values.put(lyricColumn,song.getLyrics());
        return database.insert(currentTrackTable,null,values);
    }

    /**
     * A new helper is built on every call. getWritableDatabase runs PlayerOpenHelper.onCreate when
     * the database file does not exist yet.
     */
    public void open() {
        helper = new PlayerOpenHelper(context);
        database = helper.getWritableDatabase();
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }
}
