/*
 * Keeps the songs of each playlist in one table, one row per song-in-playlist, keyed by the song
 * id in _id_lagu and the playlist id in _id_playlist. Each row copies the song's title, artist,
 * path, url and lyrics at insert time. On reading, readSongs replaces the stored path with
 * whatever SongDao reports for that song id, so a song that is no longer downloaded comes back
 * with a null path. open() must run before any query or write, and close() afterwards; PlaylistDao
 * uses countSongs this way for each playlist it lists.
 */
package com.veltevia.laguyovieandnunobandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguyovieandnunobandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongDao {
    Context context;
    ContentResolver resolver;
    PlayerOpenHelper helper;
    SQLiteDatabase db;

    public static String colId = "_id";
    public static String colSongId = "_id_lagu";
    public static String colPlaylistId = "_id_playlist";
    public static String colTitle = "_title";
    public static String colArtist = "_artist";
    public static String colDownloadPath = "_download_path";
    public static String colUrl = "_url";
    public static String colLyrics = "_lirik";
    public static String playlistSongTable = "_track_playlist_song_mp3";

    public PlaylistSongDao(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Leaves context and resolver unset.
     */
    public PlaylistSongDao() {
        //Nothing here
    }

    /**
     * Builds Songs from rows in cursor order and closes the cursor after the last row. A SongDao
     * is opened for the path lookups and closed before returning, even when the cursor is empty.
     */
    private ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();

        SongDao songDao = new SongDao(context);
        songDao.open();

        if (cursor.moveToFirst()) {
            if(cursor!=null){
                do {
                    Song song = new Song();
                    song.setId(cursor.getInt(cursor.getColumnIndex(colSongId)));
                    song.setTitle(cursor.getString(cursor.getColumnIndex(colTitle)));
                    song.setLyrics(cursor.getString(cursor.getColumnIndex(colLyrics)));
                    song.setArtist(cursor.getString(cursor.getColumnIndex(colArtist)));
                    // the stored path may be stale, so it is looked up in the downloads table
                    song.setDownloadPath(songDao.findDownloadPathById(song.getId()));
                    song.setUrl(cursor.getString(cursor.getColumnIndex(colUrl)));
                    songs.add(song);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        songDao.close();

        return songs;
    }

    /**
     * Nothing here checks for an existing pair of ids, so the same song may be added to a playlist
     * more than once. Returns the new row id, or -1 on failure.
     */
    public Long insert(Song song, int playlistID){
        ContentValues cv = new ContentValues();

        cv.put(colSongId,song.getId());
        cv.put(colPlaylistId,playlistID);
        cv.put(colTitle,song.getTitle());
        cv.put(colArtist,song.getArtist());
        cv.put(colDownloadPath,song.getDownloadPath());
        cv.put(colUrl,song.getUrl());
        cv.put(colLyrics,song.getLyrics());

        return db.insert(playlistSongTable, null, cv);
    }

    public ArrayList<Song> getSongsByPlaylist(int playlistid) {
        // Only rows of the given playlist, with the most recently inserted (highest _id) first.
        String selectSong = "SELECT * FROM " + playlistSongTable + " WHERE " + colPlaylistId + "="+playlistid + " ORDER BY " + colId + " DESC";
        Cursor cursor = db.rawQuery(selectSong, null);
        return readSongs(cursor);
    }

    public void open(){
        helper = new PlayerOpenHelper(context);
        db = helper.getWritableDatabase();
    }


    /**
     * Changes the title of this song only inside the given playlist; a negative songID skips the
     * update.
     */
    public void updateTitle(String newTitle, int playlistID, int songID) {
        if (songID>=0){
            ContentValues cv = new ContentValues();
            cv.put(colTitle, newTitle);
            db.update(playlistSongTable, cv, colSongId +"="+songID+" AND "+ colPlaylistId +"="+playlistID, null);
        }
    }

    /**
     * Deletes every row that matches both ids, so duplicate entries of one song in a playlist are
     * all removed; returns true if any row went.
     */
    public boolean remove(int playlistID, int songID) {
        return db.delete(playlistSongTable, colSongId +"="+songID+" AND "+ colPlaylistId +"="+playlistID, null)>0;
    }

    /**
     * Returns false when the playlist had no rows.
     */
    public boolean removeAllFromPlaylist(int playlistID) {
        return db.delete(playlistSongTable, colPlaylistId +"="+playlistID, null)>0;
    }

    /**
     * Counts by reading every matching row into a Song, so each song also costs a download-path
     * lookup through SongDao; a playlist with no rows gives 0.
     */
    public int countSongs(int playlistid) {
        String selectSong = "SELECT * FROM " + playlistSongTable + " WHERE " + colPlaylistId + "="+playlistid;
        Cursor cursor = db.rawQuery(selectSong, null);
        return readSongs(cursor).size();
    }

    public void close(){
        if (db!=null) db.close();
    }

}
