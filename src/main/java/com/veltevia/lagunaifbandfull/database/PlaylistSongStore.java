/*
 * Stores which songs belong to which playlist, one row per song and playlist pair, each carrying a
 * copy of the song's title, artist, URL and lyrics. As in the downloads store, open() must come
 * before any call and close() ends it. Reads go through toSongs, which opens a DownloadedSongStore
 * and fills each song's path from the downloads table. A playlist song therefore has a path only
 * while its file is downloaded. PlaylistStore calls countInPlaylist to size each playlist.
 */
package com.veltevia.lagunaifbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagunaifbandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongStore {
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String playlistIdColumn = "_id_playlist";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String playlistSongTable = "_track_playlist_song_mp3";

    SQLiteDatabase db;
    PlayerDatabaseHelper dbHelper;
    Context context;
    ContentResolver resolver;

    /**
     * Leaves context and resolver unset, while open() and toSongs both use context from the other
     * constructor.
     */
    public PlaylistSongStore() {

    }

    public PlaylistSongStore(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    // Reads every row of the cursor into songs, taking the local path from the downloads, and closes it
    private ArrayList<Song> toSongs(Cursor cursor){

        // A separate connection to the downloads table, opened and closed within each call.
        DownloadedSongStore storage = new DownloadedSongStore(context);
        storage.open();

        ArrayList<Song> songs = new ArrayList<Song>();

        if (cursor.moveToFirst() && cursor != null){
            do {
                Song track = new Song();

                track.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                track.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                track.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                track.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                // Ignores the _download_path stored in this row and looks the path up live
                // instead. It is null when the song is not downloaded or its file is missing.
                track.setPath(storage.getPathById(track.getId()));
                track.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                songs.add(track);
            } while (cursor.moveToNext());

            cursor.close();
        }

        storage.close();

        return songs;
    }

    /**
     * The same song can be added to several playlists; playlistId links this row to a
     * PlaylistStore _id.
     */
    public Long insert(Song content, int playlistId){

        ContentValues values = new ContentValues();

        values.put(songIdColumn, content.getId());
        values.put(playlistIdColumn, playlistId);
        values.put(titleColumn, content.getTitle());
        values.put(artistColumn, content.getArtist());
        values.put(downloadPathColumn, content.getPath());
        values.put(urlColumn, content.getUrl());
        values.put(lyricsColumn, content.getLyrics());

        return db.insert(playlistSongTable, null, values);
    }

    public ArrayList<Song> getByPlaylist(int playlistId) {
        // Returns the playlist's entries with the newest first.
        String sql = "SELECT * FROM " + playlistSongTable + " WHERE "
                + playlistIdColumn + "=" + playlistId +" ORDER BY "+idColumn + " DESC";
        Cursor c = db.rawQuery(sql, null);
        return toSongs(c);
    }

    public void open() {
        dbHelper = new PlayerDatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    public void updateTitle(String title, int playlistId,int songId) {
        // A negative song id changes nothing.
        if (songId >= 0) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, title);
            // Renames the song only within this playlist; its rows in other playlists and in the
            // downloads table keep their titles.
            String clause = songIdColumn + "=" + songId + " AND " + playlistIdColumn+"="+playlistId;
            db.update(playlistSongTable, values, clause, null);
        }
    }

    public boolean remove(int playlistId, int songId) {
        String clause = songIdColumn + "=" + songId + " AND " + playlistIdColumn+"="+playlistId;
        // True when the song and playlist pair existed and was removed.
        return db.delete(playlistSongTable, clause, null) > 0;
    }

    public int countInPlaylist(int playlistId) {
        String sql = "SELECT * FROM " + playlistSongTable + " WHERE "
                + playlistIdColumn + "=" + playlistId;
        Cursor c = db.rawQuery(sql, null);
        // Counts by building the full song list, which also runs one downloads lookup per row. An
        // empty playlist gives 0.
        ArrayList<Song> contents = toSongs(c);
        return contents.size();
    }

    public void close() {
        if (db != null) db.close();
    }

    public boolean removeAllFromPlaylist(int playlistId) {
        String clause = playlistIdColumn + "=" + playlistId;
        // Removes every song entry of the playlist and returns false when it had none.
        return db.delete(playlistSongTable, clause, null) > 0;
    }
}
