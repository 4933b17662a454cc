package com.veltevia.lagusamsonsbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagusamsonsbandfull.model.Song;

import java.util.ArrayList;

/**
 * Keeps the songs of each playlist; one song id may appear once per playlist, keyed by song id
 * plus playlist id.
 */
public class PlaylistSongStore {
    //field table playlist songs
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String playlistIdColumn = "_id_playlist";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String pathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricColumn = "_lirik";
    public static String tableName = "_track_playlist_song_mp3";

    PlayerDatabaseHelper dbHelper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;


    public PlaylistSongStore() {
        // Empty constructor
    }

    public PlaylistSongStore(Context c) {
        context = c;
        resolver = context.getContentResolver();
    }

    /**
     * function to convert the rows of a cursor to songs,
     * taking the download path from the downloaded songs table
     * @param cursor
     * @return
     */
    private ArrayList<Song> cursorToSongs(Cursor cursor) {
        ArrayList<Song> lSongs = new ArrayList<Song>();
        // A second SongStore is opened per call to fill in each song's path from the downloaded
        // songs table, so the stored path column of this table is never read here.
        SongStore songStore = new SongStore(context);
        songStore.open();

        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyric(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                // The path is null unless the song is downloaded and its file still exists.
                song.setPath(songStore.getDownloadPath(song.getId()));

                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                lSongs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }

        // Closed even when the cursor is empty, since it was opened above before the loop.
        songStore.close();

        return lSongs;
    }

    /**
     * function to append data
     * @param lPlaylist
     * @param playlistId
     * @return
     */
    public Long insertPlaylistSong(Song lPlaylist, int playlistId) {
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put(songIdColumn, lPlaylist.getId());
        dataToInsert.put(playlistIdColumn, playlistId);
        dataToInsert.put(titleColumn, lPlaylist.getTitle());
        dataToInsert.put(artistColumn, lPlaylist.getArtist());
        dataToInsert.put(pathColumn, lPlaylist.getPath());
        dataToInsert.put(urlColumn, lPlaylist.getUrl());
        dataToInsert.put(lyricColumn, lPlaylist.getLyric());
        // The incoming path is stored but cursorToSongs replaces it on read.
        return database.insert(tableName, null, dataToInsert);
    }

    /**
     * function to get the songs of a playlist
     * @param id
     * @return
     */
    public ArrayList<Song> getPlaylistSongs(int id) {
        String strSQL = "SELECT * FROM " + tableName + " WHERE " + playlistIdColumn + "=" + id + " ORDER BY " + idColumn +  " DESC";
        Cursor cursor = database.rawQuery(strSQL, null);
        ArrayList<Song> sl = cursorToSongs(cursor);

        return sl;
    }

    /**
     * function for open database
     */
    public void open() {
        dbHelper = new PlayerDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * function to change title
     * @param title
     * @param playlistId
     * @param id
     */
    public void updateTitle(String title, int playlistId, int id) {
        ContentValues dataToChange;
        // Negative ids are ignored without any update.
        if ( id >= 0) {
            dataToChange = new ContentValues();
            dataToChange.put(titleColumn, title);
            database.update(tableName, dataToChange, songIdColumn + "=" + id + " AND " + playlistIdColumn + "=" + playlistId, null);
        }
    }

    /**
     * function to remove a song from a playlist
     * @param playlistId
     * @param id
     * @return
     */
    public boolean removeFromPlaylist(int playlistId, int id) {
        return database.delete(tableName, songIdColumn + "=" + id + " AND " + playlistIdColumn + "=" + playlistId, null) > 0;
    }

    /**
     * function to count the songs of a playlist
     * @param playlistId
     * @return
     */
    public int countPlaylistSongs(int playlistId) {
        // Counting builds every Song, including a path lookup per row, just to take the list size.
        String strSQL = "SELECT * FROM " + tableName + " WHERE " + playlistIdColumn + "=" + playlistId;
        Cursor cursor = database.rawQuery(strSQL, null);
        ArrayList<Song> sl = cursorToSongs(cursor);

        return sl.size();
    }

    /**
     * function to close database connection
     */
    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * function to remove all songs from a playlist
     * @param playlistId
     * @return
     */
    public boolean removeAllFromPlaylist(int playlistId) {
        // Returns false when the playlist had no songs.
        return database.delete(tableName, playlistIdColumn + "=" + playlistId, null) > 0;
    }
}
