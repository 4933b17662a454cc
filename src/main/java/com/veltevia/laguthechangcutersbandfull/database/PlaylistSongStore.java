/*
 * Keeps each playlist's songs in one table, one row per song and playlist pair, with copies of the
 * song's title, artist, url, lyrics and path. open() must run before any query or write, since
 * every method uses the database it sets, and close() ends the session. Reads go through
 * readSongs, which replaces the stored path with a fresh lookup from a SongStore it opens and
 * closes itself. PlaylistStore uses countSongs to get each playlist's song count.
 */
package com.veltevia.laguthechangcutersbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguthechangcutersbandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongStore {
    /**
     * Set only by the Context constructor; open() and readSongs both need it.
     */
    Context context;
    ContentResolver resolver;
    PlayerDatabaseHelper helper;
    SQLiteDatabase database;

    /**
     * Column names are public static so other code can build queries with them.
     */
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String playlistIdColumn = "_id_playlist";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String tableName = "_track_playlist_song_mp3";


    /**
     * Walks the cursor from the first row, turning each row into a Song; the path comes from
     * SongStore.getDownloadPath, so it is null unless a downloaded file exists on disk now,
     * whatever the row stored.
     */
    private ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        SongStore songStore = new SongStore(context);
        songStore.open();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                // getId() is unboxed here, which works because setId was just filled from the
                // cursor.
                song.setDownloadPath(
                        songStore.getDownloadPath(song.getId()));
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        songStore.close();
        return songs;
    }

    /**
     * Writes one row linking the song to playlistID and returns the new row id, or -1 if
     * SQLiteDatabase.insert fails.
     */
    public Long insert(Song song, int playlistID) {
        ContentValues values = new ContentValues();
        values.put(songIdColumn, song.getId());
        values.put(playlistIdColumn, playlistID);
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn, song.getArtist());
        values.put(downloadPathColumn, song.getDownloadPath());
        values.put(urlColumn, song.getUrl());
        values.put(lyricsColumn, song.getLyrics());

        return database.insert(tableName, null, values);
    }


    /**
     * Rows come back highest _id first; for example, rows with _id 4, 9 and 7 read as 9, 7, 4.
     */
    public ArrayList<Song> getSongs(int playlistID) {
        String query = "SELECT * FROM " + tableName +
                " WHERE " + playlistIdColumn + "=" + playlistID
                + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(query, null);


        ArrayList<Song> songs = readSongs(cursor);

        return songs;
    }


    public void open() {
        helper = new PlayerDatabaseHelper(context);
        database = helper.getWritableDatabase();
    }


    /**
     * Renames the song only inside this playlist; the same song in other playlists keeps its
     * title. A negative songID returns without touching the database.
     */
    public void updateTitle(String title, int playlistID, int songID) {
        if (songID < 0)
            return;
        ContentValues values = new ContentValues();
        values.put(titleColumn, title);
        database.update(tableName, values, songIdColumn + "=" + songID
                + " AND " + playlistIdColumn + "=" + playlistID, null);

    }


    /**
     * Returns true when at least one row matched both ids and was deleted.
     */
    public boolean removeSong(int playlistID, int songID) {
        return database.delete(tableName, songIdColumn + "=" + songID
                + " AND " + playlistIdColumn + "=" + playlistID, null) > 0;
    }

    /**
     * Gets the count by building the full song list, which includes one SongStore path lookup per
     * row; a playlist with three rows returns 3.
     */
    public int countSongs(int playlistID) {
        String query = "SELECT * FROM " + tableName +
                " WHERE " + playlistIdColumn + "=" + playlistID;
        Cursor cursor = database.rawQuery(query, null);

        ArrayList<Song> songs = readSongs(cursor);

        return songs.size();
    }


    /**
     * Leaves context and resolver null, so open() gets no Context from this instance.
     */
    public PlaylistSongStore() {
    }

    public PlaylistSongStore(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }


    /**
     * The null check lets close() run even when open() was never called.
     */
    public void close() {
        if (database != null)
            database.close();
    }

    /**
     * Removes every song row of the playlist and returns false when there were none.
     */
    public boolean deleteByPlaylist(int playlistID) {
        return database.delete(tableName, playlistIdColumn + "=" + playlistID, null) > 0;
    }
}
