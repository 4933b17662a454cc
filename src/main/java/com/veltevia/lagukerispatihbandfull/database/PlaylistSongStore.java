/*
 * Records which songs belong to which playlist, one row per song per playlist, keyed by playlist
 * id and song id. open() must run before use. Reads go through readPlaylistSongs, which opens a
 * fresh DownloadedSongStore, asks it for each song's local file, and closes it at the end.
 * Counting reuses the same read, so it costs one download lookup per row.
 */
package com.veltevia.lagukerispatihbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagukerispatihbandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongStore {

    PlayerDatabaseHelper dbHelper;
    ContentResolver resolver;
    Context context;
    SQLiteDatabase database;

    /**
     * These share their names with DownloadedSongStore's columns; playlistIdColumn holds the
     * Playlist id that PlaylistStore passes to countPlaylistSongs.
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
     * Leaves every field null; open() and the reads need the Context that the other constructor
     * supplies.
     */
    public PlaylistSongStore() {

    }

    public PlaylistSongStore(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Maps each row to a Song much like DownloadedSongStore.readSongs, but the downloadPathColumn
     * value stored in this table is never read. The helper store is opened before the loop and
     * closed after it, even for an empty cursor.
     */
    private ArrayList<Song> readPlaylistSongs(Cursor c) {


        ArrayList<Song> songs = new ArrayList<>();

        DownloadedSongStore downloadedSongStore = new DownloadedSongStore(this.context);
        downloadedSongStore.open();


        if (c.moveToFirst()) {
            if (c != null) {
                do {
                    Song song = new Song();

                    song.setId(c.getInt(c.getColumnIndex(songIdColumn)));
                    song.setTitle(c.getString(c.getColumnIndex(titleColumn)));
                    song.setLyrics(c.getString(c.getColumnIndex(lyricsColumn)));
                    song.setArtist(c.getString(c.getColumnIndex(artistColumn)));

                    // The download path comes from the downloaded-songs table, not from this one
                    String path = downloadedSongStore.findDownloadPathById(song.getId());
                    // This is null when the song has no downloaded row or its file no longer
                    // exists.
                    song.setDownloadPath(path);

                    song.setUrl(c.getString(c.getColumnIndex(urlColumn)));

                    songs.add(song);

                } while (c.moveToNext());
                c.close();
            }
        }

        downloadedSongStore.close();
        return songs;
    }

    /**
     * Adds one membership row and returns its row id, or -1 on failure; adding the same song to a
     * playlist twice creates two rows.
     */
    public Long insertPlaylistSong(Song s, int playlistId) {
        ContentValues cv = new ContentValues();

        cv.put(songIdColumn, s.getId());
        cv.put(playlistIdColumn, playlistId);
        cv.put(titleColumn, s.getTitle());
        cv.put(artistColumn, s.getArtist());
        cv.put(downloadPathColumn, s.getDownloadPath());
        cv.put(urlColumn, s.getUrl());
        cv.put(lyricsColumn, s.getLyrics());
        return database.insert(tableName, null, cv);
    }

    /**
     * Returns the songs of one playlist, newest row first; an unknown playlist id gives an empty
     * list.
     */
    public ArrayList<Song> getPlaylistSongs(int playlistId) {
        String selectQuery = "SELECT * FROM " + tableName
                + " WHERE " + playlistIdColumn + "=" + playlistId
                + " ORDER BY " + idColumn +" DESC";

        Cursor c = database.rawQuery(selectQuery, null);

        return this.readPlaylistSongs(c);
    }

    public void open() {
        this.dbHelper = new PlayerDatabaseHelper(context);
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * Renames the song only within the given playlist. A negative id does nothing, and every row
     * matching both ids is updated.
     */
    public void updatePlaylistSongTitle(String title, int playlistId, int id) {
        if (id >= 0) {
            ContentValues cv = new ContentValues();
            cv.put(titleColumn, title);

            String where = songIdColumn + "=" + id + " AND " + playlistIdColumn + "=" + playlistId;

            database.update(tableName, cv, where, null);
        }
    }

    /**
     * Removes every row pairing this song with this playlist, and returns true if any row was
     * removed.
     */
    public boolean removePlaylistSong(int playlistId, int songId)
    {
        String where = songIdColumn + "=" + songId + " AND " + playlistIdColumn + "=" + playlistId;

        return database.delete(tableName, where, null) > 0;
    }

    /**
     * Counts by reading every matching row into Songs, so each row also costs a download lookup;
     * an empty playlist gives 0.
     */
    public int countPlaylistSongs(int playlistId)
    {
        String selectQuery = "SELECT * FROM " + tableName
                + " WHERE " + playlistIdColumn + "=" + playlistId;

        Cursor c = database.rawQuery(selectQuery, null);

        ArrayList<Song> songs = this.readPlaylistSongs(c);

        return songs.size();
    }

    public void close() {
        if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * Clears the playlist's songs and returns false when it had none.
     */
    public boolean removeAllFromPlaylist(int playlistId) {
        String where =  playlistIdColumn + "=" + playlistId;

        return database.delete(tableName, where, null) > 0;
    }
}
