/*
 * Stores the songs of each playlist in a table of the PlayerDbHelper database, one row per song
 * and playlist pair. open must be called before the query and update methods, which use the
 * database it opens. Reads take each Song's download path from DownloadedSongStore rather than
 * from this table, so a song shows a path only while it is downloaded and its file exists.
 * PlaylistStore calls countSongs for every playlist it lists.
 */
package com.veltevia.laguradjabandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguradjabandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongStore {

    Context context;
    ContentResolver resolver;
    SQLiteDatabase database;
    PlayerDbHelper dbHelper;

    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String playlistIdColumn = "_id_playlist";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String playlistSongTable = "_track_playlist_song_mp3";

    /**
     * Leaves context null. readPlaylistSongs hands context to DownloadedSongStore, whose
     * constructor calls getContentResolver on it, so reads need the Context constructor.
     */
    public PlaylistSongStore(){

    }

    public PlaylistSongStore(Context c) {
        context = c;
        resolver = context.getContentResolver();
    }

    /**
     * Opens its own DownloadedSongStore for the path lookups and closes it at the end. Every call,
     * including the one made by countSongs, therefore opens and closes another PlayerDbHelper
     * database.
     */
    private ArrayList<Song> readPlaylistSongs(Cursor cursor) {
        ArrayList<Song> list = new ArrayList<>();
        DownloadedSongStore downloadedSongStore = new DownloadedSongStore(context);
        downloadedSongStore.open();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song curSong = new Song();
                curSong.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                curSong.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                curSong.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                curSong.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                // the download path comes from the downloaded songs table, not from this row
                curSong.setDownloadPath(downloadedSongStore.getDownloadPathById(curSong.getId()));
                curSong.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));

                list.add(curSong);
            } while (cursor.moveToNext());
            cursor.close();
        }
        downloadedSongStore.close();

        return list;
    }

    /**
     * The stored path is the one on the given song, but reads ignore this column. Nothing prevents
     * the same song being added to one playlist twice. Returns the new row id, or -1 on failure.
     */
    public Long insertPlaylistSong(Song song, int playID) {
        ContentValues values = new ContentValues();

        values.put(songIdColumn, song.getId());
        values.put(playlistIdColumn, playID);
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn, song.getArtist());
        values.put(downloadPathColumn, song.getDownloadPath());
        values.put(urlColumn, song.getUrl());
        values.put(lyricsColumn, song.getLyrics());

        return database.insert(playlistSongTable, null, values);
    }

    public void open() {
        dbHelper = new PlayerDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Negative song ids are ignored. Otherwise only the rows for that song in that playlist are
     * renamed, leaving the song's title in other playlists and in the downloaded table unchanged.
     */
    public void updateTitle (String newTitle, int playlistId, int songId){
        if (songId >= 0) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, newTitle);
            String selection = songIdColumn + "=" + songId + " AND " + playlistIdColumn + "=" + playlistId;
            database.update(playlistSongTable, values, selection, null);
        }
    }

    /**
     * True when at least one row for that song in that playlist was removed; the downloaded file
     * and its row are left alone.
     */
    public boolean deletePlaylistSong(int playID, int songID) {
        return database.delete(playlistSongTable, songIdColumn + "=" + songID + " AND " + playlistIdColumn + "=" + playID, null) > 0;
    }

    public ArrayList<Song> getPlaylistSongs(int playID) {
        String query = "SELECT * FROM " + playlistSongTable + " WHERE " + playlistIdColumn + "=" + playID + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(query, null);
        return readPlaylistSongs(cursor);
    }

    /**
     * Counts by building every Song in the playlist and taking the list size. Each row needs its
     * own downloaded-table lookup, so a playlist with 3 rows makes 3 path lookups and returns 3.
     */
    public int countSongs(int playID) {
        String query = "SELECT * FROM " + playlistSongTable + " WHERE " + playlistIdColumn + "=" + playID;
        Cursor cursor = database.rawQuery(query, null);
        return readPlaylistSongs(cursor).size();
    }

    /**
     * Returns false when the playlist had no rows, so false does not mean a failure here.
     */
    public boolean deleteSongsInPlaylist(int playID) {
        return database.delete(playlistSongTable, playlistIdColumn + "=" + playID, null) > 0;
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }
}
