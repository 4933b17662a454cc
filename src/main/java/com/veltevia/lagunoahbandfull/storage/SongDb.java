/*
 * Keeps the downloaded songs in _track_downloaded_mp3 and links each row to its file on disk.
 * open() must run before any other call because it sets the database, and close() releases it.
 * getDownloadPathById, getDownloadPathByUrl and isDownloaded give a result only when the row's
 * path is non-null and the file still exists. deleteSong removes the file before the row.
 * PlaylistSongDb calls getDownloadPathById to fill in the paths of playlist songs.
 */
package com.veltevia.lagunoahbandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagunoahbandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class SongDb {
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String table = "_track_downloaded_mp3";

    PlayerDbHelper dbHelper;
    SQLiteDatabase database;
    ContentResolver resolver;
    Context context;


    public SongDb(Context context) {
        this.context = context;
        resolver = this.context.getContentResolver();
    }

    /**
     * Maps each row to a Song and reads the path column as stored, without checking for the file;
     * the cursor is closed after the last row.
     */
    private ArrayList<Song> toSongList(Cursor c) {
        ArrayList<Song> songs = new ArrayList<Song>();
        if(c.moveToFirst())
            if(c != null) {
                do {
                    Song song = new Song();
                    song.setId(c.getInt(c.getColumnIndex(songIdColumn)));
                    song.setTitle(c.getString(c.getColumnIndex(titleColumn)));
                    song.setLyrics(c.getString(c.getColumnIndex(lyricsColumn)));
                    song.setArtist(c.getString(c.getColumnIndex(artistColumn)));
                    song.setDownloadPath(c.getString(c.getColumnIndex(downloadPathColumn)));
                    song.setUrl(c.getString(c.getColumnIndex(urlColumn)));

                    songs.add(song);
                } while (c.moveToNext());
                c.close();
            }

        return songs;
    }

    public Long insertSong(Song song){
        ContentValues cv = new ContentValues();
        cv.put(songIdColumn, song.getId());
        cv.put(titleColumn, song.getTitle());
        cv.put(artistColumn, song.getArtist());
        cv.put(downloadPathColumn, song.getDownloadPath());
        cv.put(urlColumn, song.getUrl());
        cv.put(lyricsColumn,song.getLyrics());

        return database.insert(table, null, cv);
    }

    public ArrayList<Song> searchSongs(String keyword){
        String query = "SELECT * FROM "+ table + " WHERE " + artistColumn + " LIKE ?" +
                " OR " + titleColumn + " LIKE ?" + " ORDER BY "+ idColumn + " DESC";
        // Matches the keyword anywhere in the artist or the title: "rock" becomes "%rock%", and a
        // null keyword becomes "%null%" through string concatenation. Both placeholders take the
        // same pattern.
        String pattern = "%" + keyword + "%";

        Cursor c = database.rawQuery(query, new String[]{pattern, pattern});
        return toSongList(c);
    }

    public void open(){
        dbHelper = new PlayerDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Removes the local file first and ignores any exception, then deletes the row. It returns
     * true only if a row was deleted, so a missing file does not stop the delete.
     */
    public boolean deleteSong(int id){
        String localFile = getDownloadPathById(id);
        if(localFile!=null) {
            File file = new File(localFile);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {

                }
            }
        }
        return database.delete(table, songIdColumn + "=" + id, null)>0;
    }

    /**
     * Returns null when no row has this song id, when the row has no path, or when the file is
     * gone; a row whose file was removed by hand gives null.
     */
    public String getDownloadPathById(int id) {
        String query = "SELECT * FROM "+ table + " WHERE " + songIdColumn + "='"+id+"'";
        Cursor c = database.rawQuery(query, null);
        if(c.moveToFirst()) {
            // Only the first matching row counts; toSongList rewinds to it and closes the cursor.
            Song song= toSongList(c).get(0);
            if(song.getDownloadPath()!=null){
                File file = new File(song.getDownloadPath());
                if(file.exists()){
                    return song.getDownloadPath();
                }
            }
        }

        c.close();
        return null;
    }

    public String getDownloadPathByUrl(String url) {
        String query = "SELECT * FROM "+ table + " WHERE " + urlColumn + "=?";
        Cursor c = database.rawQuery(query, new String[]{String.valueOf(url)});

        // The URL is bound as an argument, and the first matching row decides the result.
        if(c.moveToFirst()) {
            Song song= toSongList(c).get(0);
            if(song.getDownloadPath()!=null){
                File file = new File(song.getDownloadPath());
                if(file.exists()){
                    return song.getDownloadPath();
                }
            }
        }

        return null;
    }

    public ArrayList<Song> getAllSongs(){
        String query = "SELECT * FROM "+ table + " ORDER BY "+ idColumn + " DESC";

        Cursor c = database.rawQuery(query, null);
        return toSongList(c);
    }

    public void close(){
        if(database!=null)database.close();
    }

    /**
     * Runs the same checks as getDownloadPathById but returns a boolean; a row without an existing
     * file counts as not downloaded.
     */
    public boolean isDownloaded(int online_id){
        String query = "SELECT * FROM "+ table + " WHERE " + songIdColumn+ "='"+online_id+"'";
        Cursor c = database.rawQuery(query, null);
        if(c.moveToFirst()) {
            Song song= toSongList(c).get(0);
            if(song.getDownloadPath()!=null){
                File file = new File(song.getDownloadPath());
                if(file.exists()){
                    return true;
                }
            }
        }
        c.close();
        return false;
    }

}
