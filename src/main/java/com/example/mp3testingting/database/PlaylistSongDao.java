/*
 * Keeps the songs of each playlist in a SQLite table opened through PlayerDbHelper, with one row
 * per song and playlist pair. Each row stores copies of the song's title, artist, url, lyrics and
 * path, but reading rows back takes the local path from DownloadedSongTable instead. open() must
 * run before any other method, and close() after. Updates and removals match rows on the song id
 * and the playlist id together.
 */
package com.example.mp3testingting.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.mp3testingting.model.Song;

import java.util.ArrayList;

public class PlaylistSongDao {
    /**
     * idColumn is the row's own key, separate from songIdColumn, which holds the song's id.
     */
    public static  String idColumn = "_id";
    public static  String songIdColumn = "_id_lagu";
    public static  String playlistIdColumn = "_id_playlist";
    public static  String titleColumn = "_title";
    public static  String artistColumn = "_artist";
    public static  String downloadPathColumn = "_download_path";
    public static  String urlColumn = "_url";
    public static  String lyricsColumn = "_lirik";

    public static  String tableName = "_track_playlist_song_mp3";

    Context context;
    ContentResolver resolver;
    SQLiteDatabase database;
    PlayerDbHelper dbHelper;

    public PlaylistSongDao(){
    }

    public PlaylistSongDao(Context context){
        this.context = context;
        resolver = this.context.getContentResolver();
    }

    /**
     * Builds one Song per row, starting from the first row; the stored download path column is
     * never read. A cursor with no rows gives an empty list, and the DownloadedSongTable opened
     * here is closed before returning.
     */
    private ArrayList<Song> readSongs(Cursor c) {
        ArrayList<Song> songs = new ArrayList<Song>();
        DownloadedSongTable downloadedSongTable=new DownloadedSongTable(context);
        downloadedSongTable.open();
        String path;
        if( c.moveToFirst() ) {
            if(c != null) {
                do {

                    Song s = new Song();

                    s.setSongId(c.getInt(c.getColumnIndex(songIdColumn)));
                    s.setTitle(c.getString(c.getColumnIndex(titleColumn)));
                    s.setLyrics(c.getString(c.getColumnIndex(lyricsColumn)));
                    s.setArtist(c.getString(c.getColumnIndex(artistColumn)));
                    // the local path comes from the downloaded songs table, not from this row
                    path=downloadedSongTable.getPathById(s.getSongId());
                    s.setDownloadPath(path);

                    s.setUrl(c.getString(c.getColumnIndex(urlColumn)));

                    songs.add(s);

                } while (c.moveToNext());
                c.close();
            }
        }
        downloadedSongTable.close();
        return songs;
    }

    /**
     * Adding the same song twice to one playlist inserts two rows, since no existing pair is
     * looked up; returns the new row id, or -1 on failure.
     */
    public Long addSong(Song s, int playlistId){
        ContentValues cv = new ContentValues();
        cv.put(songIdColumn, s.getSongId());
        cv.put(playlistIdColumn, playlistId);
        cv.put(titleColumn, s.getTitle());
        cv.put(artistColumn, s.getArtist());
        cv.put(downloadPathColumn, s.getDownloadPath());
        cv.put(urlColumn, s.getUrl());
        cv.put(lyricsColumn, s.getLyrics());

        return  database.insert(tableName, null, cv);
    }

    public ArrayList<Song> getSongsByPlaylist(int playlistId){
        // Descending row ids list the most recently added songs first.
        String query = "SELECT * FROM " + tableName + " WHERE " + playlistIdColumn+"="+playlistId+" ORDER BY "+idColumn+" DESC";
        Cursor c = database.rawQuery(query, null);
        ArrayList<Song> songs = this.readSongs(c);
        return songs;
    }

    public void open(){
        dbHelper = new PlayerDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Renames only this playlist's copy of the song; negative song ids are ignored.
     */
    public void updateSongTitle(String title, int playlistId, int songId){
        if(songId >= 0){
            ContentValues cv = new ContentValues();
            cv.put(titleColumn, title);
            database.update(tableName, cv, songIdColumn+"="+songId+" AND "+playlistIdColumn+"="+playlistId, null);
        }
    }

    public boolean removeSong(int playlistId, int songId){
        // Returns true when at least one row matched both ids.
        return database.delete(tableName, songIdColumn+"="+songId+" AND "+playlistIdColumn+"="+playlistId, null) > 0;

    }

    public void close(){
        if(database!=null)
            database.close();
    }

    /**
     * Counts by reading every matching row through readSongs, so each call also opens
     * DownloadedSongTable; a playlist with no rows gives 0.
     */
    public int countSongs(int playlistId){
        String query = "SELECT * FROM "+tableName+" WHERE "+playlistIdColumn+"="+playlistId;
        Cursor c = database.rawQuery(query, null);
        int count = this.readSongs(c).size();
        return count;
    }

    /**
     * Deletes every song row of the playlist, and returns false when it had none.
     */
    public boolean removeSongsOfPlaylist(int playlistId){
        return database.delete(tableName, playlistIdColumn+"="+playlistId, null) > 0;
    }
}
