/*
 * Keeps per-playlist copies of song rows in a table opened through PlayerDbHelper, each keyed by
 * the pair of song id and playlist id. Reads build Song objects but take the download path from
 * SongDao's downloaded-songs table instead of this table's own column, so every read opens and
 * closes a SongDao. open() must run before any method that uses database. countPlaylistSongs,
 * which PlaylistDao calls once per playlist, reuses the full read path and returns the size of the
 * list.
 */
package com.veltevia.lagustinkybandfull.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.veltevia.lagustinkybandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongDao {

    public static String	idColumn        	= BaseColumns._ID;
    public static String	songIdColumn		= "_id_lagu";
    public static String	playlistIdColumn	= "_id_playlist";
    public static String	titleColumn		    = "_title";
    public static String	artistColumn	    = "_artist";
    public static String	downloadPathColumn	= "_download_path";
    public static String	urlColumn	        = "_url";
    public static String	lyricsColumn	    = "_lirik";
    public static String	tableName	        = "_track_playlist_song_mp3";

    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;
    PlayerDbHelper helper;

    /**
     * Leaves context and resolver null, and open() and readPlaylistSongs both pass context on.
     */
    public  PlaylistSongDao(){}
    
    public PlaylistSongDao(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Runs one SongDao lookup per row. A song with no downloaded row, or whose file is gone, gets
     * a null download path.
     */
    private ArrayList<Song> readPlaylistSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        SongDao songDao = new SongDao(context);
        songDao.open();

        if(cursor.moveToFirst() && cursor != null) {
            do {
                Song song = new Song();
                // The id read is the song id column, not this table's own _id.
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                // the path is taken from the downloaded-songs table, not from this row
                song.setDownloadPath(songDao.getDownloadPath(song.getId()));
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        songDao.close();
        return songs;
    }

    /**
     * The download path is stored here, but readPlaylistSongs never reads it back. The method
     * returns the new row id, or -1 on failure.
     */
    public Long insertPlaylistSong(Song song, int playlistId) {
        ContentValues cv = new ContentValues();
        cv.put(songIdColumn, song.getId());
        cv.put(playlistIdColumn, playlistId);
        cv.put(titleColumn, song.getTitle());
        cv.put(artistColumn, song.getArtist());
        cv.put(downloadPathColumn, song.getDownloadPath());
        cv.put(urlColumn, song.getUrl());
        cv.put(lyricsColumn, song.getLyrics());
        return database.insert(tableName, null, cv);
    }

    /**
     * Only rows for this playlist are returned, highest _id first.
     */
    public ArrayList<Song> getPlaylistSongs(int playlistId) {
        String query = "SELECT * FROM " + tableName +
                " WHERE " + playlistIdColumn + "=" + playlistId +
                " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(query, null);

        return readPlaylistSongs(cursor);
    }

    public void open() {
        helper = new PlayerDbHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * Renames the song only inside the given playlist. A negative song id does nothing.
     */
    public void updateTitle(String newTitle, int playlistId, int songId){
        if(songId >= 0){
            ContentValues cv = new ContentValues();
            cv.put(titleColumn, newTitle);
            database.update(tableName,cv,
                    songIdColumn + "=" + songId +
                            " AND " + playlistIdColumn + "=" + playlistId,
                    null);
        }
    }

    /**
     * Deletes every row that matches both the song id and the playlist id, and returns true if any
     * row was removed.
     */
    public boolean removePlaylistSong(int playlistId, int songId) {

        return database.delete(tableName,
                songIdColumn + "=" + songId +
                    " AND " + playlistIdColumn + "=" + playlistId,
                    null) > 0;
    }

    /**
     * Builds full Song objects just to count them, including one download-path lookup each. For
     * example, 3 matching rows mean 3 lookups and a result of 3. No matching rows gives 0.
     */
    public int countPlaylistSongs(int playlistId) {
        String query = "SELECT * FROM " + tableName +
                " WHERE " + playlistIdColumn + "=" + playlistId;
        Cursor cursor = database.rawQuery(query, null);
        return readPlaylistSongs(cursor).size();
    }

    public void close() {
        if(database != null)
            database.close();
    }

    /**
     * Clears a playlist's songs. Returns false when the playlist already had none.
     */
    public boolean removeAllFromPlaylist(int playlistId){
        return database.delete(tableName, playlistIdColumn +"="+playlistId, null) > 0;
    }
}
