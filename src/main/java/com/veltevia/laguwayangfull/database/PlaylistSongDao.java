/*
 * Keeps the link table between playlists and songs in the database opened by PlayerDbHelper,
 * storing a copy of each song's title, artist, URL, lyrics and download path per playlist row.
 * open must run before any other call, and close releases the database. Reads go through
 * cursorToSongs, which opens a SongDao to look up each song's current download path; countSongs
 * reuses that whole mapping and returns the list size. Rows are matched by the pair of playlist id
 * and song id, so updates and removals affect every row with that pair.
 */
package com.veltevia.laguwayangfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguwayangfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongDao {
    PlayerDbHelper databaseHelper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;
    public static String ID = "_id";
    public static String SONG_ID = "_id_lagu";
    public static String PLAYLIST_ID = "_id_playlist";
    public static String TITLE = "_title";
    public static String ARTIST = "_artist";
    public static String DOWNLOAD_PATH = "_download_path";
    public static String URL = "_url";
    public static String LYRICS = "_lirik";
    public static String TABLE_NAME = "_track_playlist_song_mp3";

    /**
     * Leaves context and resolver null; open passes that context to PlayerDbHelper.
     */
    public PlaylistSongDao() {
    }

    public PlaylistSongDao(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * The download path is not read from this table's own column but from
     * SongDao.getDownloadPathById, which returns null unless the song is in the downloaded table
     * and its file still exists, so a playlist entry carries a path only while that file is
     * present.
     */
    private ArrayList<Song> cursorToSongs(Cursor cursor){
        ArrayList<Song> songs = new ArrayList<>();
        SongDao songDao = new SongDao(context);
        songDao.open();
        if(cursor.moveToFirst() && cursor != null){
            do {
                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(SONG_ID)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                song.setLyrics(cursor.getString(cursor.getColumnIndex(LYRICS)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(ARTIST)));
                song.setDownloadPath(songDao.getDownloadPathById(song.getId()));
                song.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        songDao.close();
        return songs;
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails; this method does not check for
     * an existing row with the same song and playlist.
     */
    public Long insertSong(Song song, int playlist_id){
        ContentValues values = new ContentValues();
        values.put(SONG_ID, song.getId());
        values.put(PLAYLIST_ID, playlist_id);
        values.put(TITLE, song.getTitle());
        values.put(ARTIST, song.getArtist());
        values.put(DOWNLOAD_PATH, song.getDownloadPath());
        values.put(URL, song.getUrl());
        values.put(LYRICS, song.getLyrics());
        return database.insert(TABLE_NAME, null, values);
    }

    /**
     * Rows come back with the highest _id first.
     */
    public ArrayList<Song> getSongsByPlaylist(int playlist_id){
        String query = "SELECT * FROM "+TABLE_NAME
                +" WHERE "+PLAYLIST_ID+"="+playlist_id
                +" ORDER BY "+ID+" DESC";
        Cursor cursor = database.rawQuery(query, null);
        return cursorToSongs(cursor);
    }

    public void open(){
        databaseHelper = new PlayerDbHelper(context);
        database = databaseHelper.getWritableDatabase();
    }

    /**
     * Negative song ids are ignored; otherwise every row with this song and playlist pair gets the
     * new title.
     */
    public void updateTitle(String title, int playlist_id, int song_id) {
        if(song_id>=0) {
            ContentValues values = new ContentValues();
            values.put(TITLE, title);
            database.update(TABLE_NAME, values, SONG_ID + "=" + song_id + " AND "
                    +PLAYLIST_ID+"="+playlist_id, null);
        }
    }

    /**
     * True when at least one matching row was deleted.
     */
    public boolean removeSongFromPlaylist(int playlist_id, int song_id) {
        return database.delete(TABLE_NAME, SONG_ID+ "=" + song_id
                +" AND "+PLAYLIST_ID+"="+playlist_id, null) > 0;
    }

    /**
     * Counts by mapping every row into a Song, including one SongDao lookup per row, and taking
     * the list size; an empty playlist gives 0.
     */
    public int countSongs(int playlist_id){
        String query = "SELECT * FROM "+TABLE_NAME
                +" WHERE "+PLAYLIST_ID+"="+playlist_id;
        Cursor cursor = database.rawQuery(query, null);
        return cursorToSongs(cursor).size();
    }

    public void close() {
        if(database!=null) {
            database.close();
        }
    }

    /**
     * Removes every song row of the playlist; returns false when the playlist had none.
     */
    public boolean deletePlaylistSongs(int playlist_id) {
        return database.delete(TABLE_NAME, PLAYLIST_ID+ "=" + playlist_id, null) > 0;
    }
}
