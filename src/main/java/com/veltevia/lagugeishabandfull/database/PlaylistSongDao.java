/*
 * Stores rows that link a song id to a playlist id, each with a copy of the song's details. After
 * open(), callers insert, retitle and delete these rows and read a playlist's songs newest first.
 * Reads pass through toPlaylistSongList, which takes each song's download path from SongDao's
 * downloaded-song table rather than from the copy saved here. countPlaylistSongs reuses the same
 * read and counts the list, which is how PlaylistDao gets its playlist sizes.
 */
package com.veltevia.lagugeishabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagugeishabandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongDao {
    Context context;
    PlayerDbHelper dbHelper;
    SQLiteDatabase database;
    ContentResolver contentResolver;
    public static String columnId = "_id";
    public static String columnSongId = "_id_lagu";
    public static String columnPlaylistId = "_id_playlist";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyric = "_lirik";
    public static String tableName = "_track_playlist_song_mp3";

    public PlaylistSongDao() {

    }

    public PlaylistSongDao(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }


    /**
     * Each row's download path is looked up by song id in SongDao. It is null when the song is not
     * downloaded or its file is gone from disk, even though a path was stored at insert time. The
     * SongDao is opened once for the loop and closed afterwards.
     */
    private ArrayList<Song> toPlaylistSongList(Cursor cursor) {
        ArrayList<Song> playlistSongs = new ArrayList<>();
        SongDao songDao = new SongDao(context);
        songDao.open();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song playlistSong = new Song();
                playlistSong.setId(cursor.getInt(cursor.getColumnIndex(columnSongId)));
                playlistSong.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
                playlistSong.setLyric(cursor.getString(cursor.getColumnIndex(columnLyric)));
                playlistSong.setArtist(cursor.getString(cursor.getColumnIndex(columnArtist)));
                playlistSong.setDownloadPath(songDao.getDownloadPathById(playlistSong.getId()));
                playlistSong.setUrl(cursor.getString(cursor.getColumnIndex(columnUrl)));
                playlistSongs.add(playlistSong);
            } while (cursor.moveToNext());
            cursor.close();
        }
        songDao.close();
        return playlistSongs;
    }

    public Long insertPlaylistSong(Song song, int playlistId) {
        ContentValues newValues = new ContentValues();
        newValues.put(columnSongId, song.getId());
        newValues.put(columnPlaylistId, playlistId);
        newValues.put(columnTitle, song.getTitle());
        newValues.put(columnArtist, song.getArtist());
        newValues.put(columnDownloadPath, song.getDownloadPath());
        newValues.put(columnUrl, song.getUrl());
        newValues.put(columnLyric, song.getLyric());
        return database.insert(tableName, null, newValues);
    }


    public ArrayList<Song> getPlaylistSongs(int playlistId) {
        // Rows are ordered by this table's own _id, descending, so the most recently added song
        // comes first.
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnPlaylistId + "=" + playlistId + " ORDER BY " + columnId + " DESC";
        return toPlaylistSongList(database.rawQuery(selectQuery, null));
    }

    public void open() {
        dbHelper = new PlayerDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void updateSongTitle(String title, int playlistId, int songId) {
        // A negative song id writes nothing. Otherwise every row with this song id in this
        // playlist is renamed.
        if (songId >= 0) {
            ContentValues newValues = new ContentValues();
            newValues.put(columnTitle, title);
            database.update(tableName, newValues, columnSongId + "=" + songId + " AND " + columnPlaylistId + "=" + playlistId, null);
        }
    }

    public boolean deletePlaylistSong(int playlistId, int id) {
        // Removes every row matching the song and playlist pair, so a song added twice disappears
        // entirely; returns true if at least one row went.
        return database.delete(tableName, columnSongId + "=" + id + " AND " + columnPlaylistId + "=" + playlistId, null) > 0;
    }

    public int countPlaylistSongs(int playlistId) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnPlaylistId + "=" + playlistId;
        // Counts by building the full song list, which includes a download-path lookup for each
        // song.
        return toPlaylistSongList(database.rawQuery(selectQuery, null)).size();
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public boolean deleteSongsInPlaylist(int playlistId) {
        // Returns false when the playlist had no songs, not only when the delete fails.
        return database.delete(tableName, columnPlaylistId + "=" + playlistId, null) > 0;

    }
}
