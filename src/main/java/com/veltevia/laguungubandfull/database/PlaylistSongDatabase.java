/*
 * Keeps the tracks added to each playlist as rows that pair a track id with a playlist id, with a
 * copy of the track's title, artist, url and lyrics. After open, callers add, rename, remove and
 * list entries by playlist. Listing turns rows into Song objects and fills each download path by
 * asking SongDatabase for the track's current file instead of using the stored path. Counting
 * reuses that listing and takes its size, so each count also opens and closes a SongDatabase.
 */
package com.veltevia.laguungubandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguungubandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongDatabase {
    public static String idColumn = "_id";
    public static String trackIdColumn = "_id_lagu";
    public static String playlistIdColumn = "_id_playlist";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String playlistSongTable = "_track_playlist_song_mp3";
    PlayerDbHelper dbHelper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;

    /**
     * Leaves context and resolver unset, while open passes context to PlayerDbHelper.
     */
    public PlaylistSongDatabase() {

    }

    public PlaylistSongDatabase(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Reads each row into a Song and closes the cursor when rows exist. The download path comes
     * from getDownloadPathById, so it is null when the track is missing from the downloaded table
     * or its file no longer exists, even if this row stored a path.
     */
    private ArrayList<Song> toPlaylistSongs(Cursor songCursor) {
        ArrayList<Song> songs = new ArrayList<>();
        SongDatabase songDatabase = new SongDatabase(context);
        songDatabase.open();
        if (songCursor.moveToFirst() && songCursor != null) {
            do {
                // Set data for each song
                Song currentSong = new Song();

                currentSong.setId(songCursor.getInt(songCursor.getColumnIndex(trackIdColumn)));
                currentSong.setTitle(songCursor.getString(songCursor.getColumnIndex(titleColumn)));
                currentSong.setLirik(songCursor.getString(songCursor.getColumnIndex(lyricsColumn)));
                currentSong.setArtist(songCursor.getString(songCursor.getColumnIndex(artistColumn)));
                currentSong.setDownloadPath(songDatabase.getDownloadPathById(currentSong.getId()));
                currentSong.setUrl(songCursor.getString(songCursor.getColumnIndex(urlColumn)));

                songs.add(currentSong);
            } while (songCursor.moveToNext());
            songCursor.close();
        }
        songDatabase.close();
        return songs;
    }

    public Long insertPlaylistSong(Song song, int playlistId) {
        ContentValues values = new ContentValues();
        values.put(trackIdColumn, song.getId());
        values.put(playlistIdColumn, playlistId);
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn, song.getArtist());
        values.put(downloadPathColumn, song.getDownloadPath());
        values.put(urlColumn, song.getUrl());
        values.put(lyricsColumn, song.getLirik());
        return database.insert(playlistSongTable, null, values);

    }

    /**
     * Entries come back with the highest row id first.
     */
    public ArrayList<Song> getSongsByPlaylist(int playlistId) {
        String query = "SELECT * FROM " + playlistSongTable
                + " WHERE "
                + playlistIdColumn + "=" + playlistId
                + " ORDER BY " + idColumn + " DESC";

        Cursor songCursor = database.rawQuery(query, null);

        return toPlaylistSongs(songCursor);
    }

    public void open() {
        dbHelper = new PlayerDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void updateSongTitle(String newTitle, int playlistId, int songId) {
        // A negative track id skips the update. Only this playlist's row is renamed, so the same
        // track in other playlists keeps its old title.
        if (songId >= 0) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, newTitle);

            database.update(playlistSongTable, values,
                    trackIdColumn + "=" + songId + " AND " + playlistIdColumn + "=" + playlistId, null);
        }
    }

    /**
     * Deletes every row pairing this track with this playlist, duplicates included, and returns
     * true if any matched.
     */
    public boolean removePlaylistSong(int playlistId, int songId) {
        return database.delete(playlistSongTable,
                trackIdColumn + "=" + songId + " AND " + playlistIdColumn + "=" + playlistId, null) > 0;
    }

    /**
     * Builds the full Song list for the playlist and returns its size. A playlist with 5 entries
     * yields 5, after 5 download-path lookups.
     */
    public int countSongsInPlaylist(int playlistId) {
        String query = "SELECT * FROM " + playlistSongTable
                + " WHERE "
                + playlistIdColumn + "=" + playlistId;
        Cursor songCursor = database.rawQuery(query, null);

        return toPlaylistSongs(songCursor).size();
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Returns false when the playlist had no entries.
     */
    public boolean removeAllFromPlaylist(int playlistId) {
        return database.delete(playlistSongTable,
                playlistIdColumn + "=" + playlistId, null) > 0;
    }


}
