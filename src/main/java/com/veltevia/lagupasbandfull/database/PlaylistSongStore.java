/*
 * Records which songs belong to which playlist, one row per song per playlist, with copies of the
 * song's title, artist, lyric and URL. open() must run before any other call; it builds a
 * PlayerHelper and keeps its writable database. Reads go through readPlaylistSongs, which opens a
 * DownloadedSongStore for the length of the read to fill each song's download path. The path
 * therefore comes from the downloaded-songs table and the file on disk, not from the path saved
 * here.
 */
package com.veltevia.lagupasbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagupasbandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongStore {

    SQLiteDatabase database;
    Context context;
    PlayerHelper dbHelper;
    ContentResolver resolver;

    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String playlistIdColumn = "_id_playlist";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricColumn = "_lirik";
    public static String tableName = "_track_playlist_song_mp3";

    public PlaylistSongStore() {
    }

    public PlaylistSongStore(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver(); }

    /**
     * The stored path column is never read back. Each path comes from getDownloadPathById, which
     * gives null unless the song is recorded as downloaded and its file exists. The helper store
     * is opened before the loop and closed after it, even for an empty cursor.
     */
    private ArrayList<Song> readPlaylistSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        Song song;
        DownloadedSongStore store = new DownloadedSongStore(context);
        store.open();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyric(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                song.setDownloadPath(store.getDownloadPathById(song.getId()));
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        store.close();
        return songs;
    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public Long insertPlaylistSong(Song song, int id_playlist) {
        ContentValues topic = new ContentValues();
        topic.put(songIdColumn, song.getId());
        topic.put(playlistIdColumn, id_playlist);
        topic.put(titleColumn, song.getTitle());
        topic.put(artistColumn, song.getArtist());
        topic.put(downloadPathColumn, song.getDownloadPath());
        topic.put(urlColumn, song.getUrl());
        topic.put(lyricColumn, song.getLyric());
        return database.insert(tableName, null, topic);
    }

    /**
     * Newest additions come first, ordered by row id.
     */
    public ArrayList<Song> getSongsByPlaylist(int id_playlist) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + playlistIdColumn + "=" + id_playlist + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, null);
        return readPlaylistSongs(cursor);
    }

    public void open() {
        dbHelper = new PlayerHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Renames the song only within this playlist. A negative idFile makes the call do nothing.
     */
    public void updateSongTitle(String title, int idPlaylist, int idFile) {
        if (idFile >= 0) {
            ContentValues args = new ContentValues();
            args.put(titleColumn, title);
            database.update(tableName, args, songIdColumn + "=" + idFile + " AND " + playlistIdColumn + "=" + idPlaylist, null); } }

    /**
     * Removes the song from this playlist only. Returns true when a row matched.
     */
    public boolean deletePlaylistSong(int idPlaylist, int idFile) {
        return database.delete(tableName, songIdColumn + "=" + idFile + " AND " + playlistIdColumn + "=" + idPlaylist, null) > 0;
    }

    /**
     * Counts by building the full song list, so each row also costs a download-path query and a
     * file check.
     */
    public int countSongs(int id_playlist) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + playlistIdColumn + "=" + id_playlist;
        Cursor cursor = database.rawQuery(selectQuery, null);
        return readPlaylistSongs(cursor).size();
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Removes every song row of that playlist. Returns false when the playlist had none.
     */
    public boolean deleteByPlaylist(int id) {
        return database.delete(tableName, playlistIdColumn + "=" + id, null) > 0;
    }

}
