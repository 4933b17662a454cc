/*
 * Records downloaded songs in a SQLite table through PlayerDbHelper and answers where a song's
 * file lives on disk. After open, callers can insert, search by artist or title, list, delete and
 * look up download paths; close ends the session. Every read maps its cursor through
 * cursorToSongs, and the path lookups then accept a stored path only when a file exists at it, so
 * a row whose file was removed reads as not downloaded. deleteSong removes the file before
 * deleting the row.
 */
package com.veltevia.laguwayangfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguwayangfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class SongDao {
    PlayerDbHelper databaseHelper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;
    public static String ID = "_id";
    public static String SONG_ID = "_id_lagu";
    public static String TITLE = "_title";
    public static String ARTIST = "_artist";
    public static String DOWNLOAD_PATH = "_download_path";
    public static String URL = "_url";
    public static String LYRICS = "_lirik";
    public static String TABLE_NAME = "_track_downloaded_mp3";
    
    public SongDao(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Reads the download path straight from the stored column without checking the file; an empty
     * cursor yields an empty list.
     */
    private ArrayList<Song> cursorToSongs(Cursor cursor){
        ArrayList<Song> songs = new ArrayList<>();
        if(cursor.moveToFirst() && cursor != null){
            do {
                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(SONG_ID)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                song.setLyrics(cursor.getString(cursor.getColumnIndex(LYRICS)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(ARTIST)));
                song.setDownloadPath(cursor.getString(cursor.getColumnIndex(DOWNLOAD_PATH)));
                song.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return songs;
    }

    /**
     * Returns the row id or -1 on failure; the song's own id goes into _id_lagu, while _id is not
     * set here.
     */
    public Long insertSong(Song song){
        ContentValues values = new ContentValues();
        values.put(SONG_ID, song.getId());
        values.put(TITLE, song.getTitle());
        values.put(ARTIST, song.getArtist());
        values.put(DOWNLOAD_PATH, song.getDownloadPath());
        values.put(URL, song.getUrl());
        values.put(LYRICS, song.getLyrics());
        return database.insert(TABLE_NAME, null, values);
    }

    /**
     * Matches search anywhere in artist or title: for search "ana" the pattern is "%ana%", bound
     * to both placeholders, and SQLite's LIKE ignores ASCII case.
     */
    public ArrayList<Song> searchSongs(String search){
        String selectQuery="SELECT * FROM "+TABLE_NAME
                + " WHERE "+ARTIST
                + " LIKE ?"
                +" OR "+TITLE
                +" LIKE ?"
                +" ORDER BY "+ID+" DESC";
        String pattern = "%"+search+"%";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{pattern, pattern});
        return cursorToSongs(cursor);
    }
    
    public void open(){
        databaseHelper = new PlayerDbHelper(context);
        database = databaseHelper.getWritableDatabase();
    }

    /**
     * The path is looked up before the row is deleted because the lookup needs the row;
     * getDownloadPathById returns null when the file is already missing, in which case only the
     * row is removed. The result reflects the row deletion, not the file.
     */
    public boolean deleteSong(int id) {
        String path = getDownloadPathById(id);
        if(path != null) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception ex) {
                }
            }
        }
        return database.delete(TABLE_NAME, SONG_ID+ "=" + id, null) > 0;
    }

    public ArrayList<Song> getAllSongs(){
        String query = "SELECT * FROM "+TABLE_NAME
                +" ORDER BY "+ID+" DESC";
        Cursor cursor = database.rawQuery(query, null);
        return cursorToSongs(cursor);
    }

    /**
     * Returns the first matching row's path only if a file exists there, else null; when several
     * rows share a URL, only the first one the cursor returns is used.
     */
    public String getDownloadPathByUrl(String url){
        String query = "SELECT * FROM "+TABLE_NAME
                +" WHERE "+URL+"=?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});
        String downloadPath=null;
        if(cursor.moveToFirst()){
            Song song = cursorToSongs(cursor).get(0);
            if(song.getDownloadPath()!=null && new File(song.getDownloadPath()).exists()){
                downloadPath=song.getDownloadPath();
            }
        }
        return downloadPath;
    }

    /**
     * Same file check as getDownloadPathByUrl but keyed on _id_lagu; deleteSong and
     * PlaylistSongDao rely on it to find a song's local file.
     */
    public String getDownloadPathById(int id){
        String query = "SELECT * FROM "+TABLE_NAME
                +" WHERE "+SONG_ID+"='"+id+"'";
        Cursor cursor = database.rawQuery(query, null);
        String downloadPath=null;
        if(cursor.moveToFirst()){
            Song song = cursorToSongs(cursor).get(0);
            if(song.getDownloadPath()!=null && new File(song.getDownloadPath()).exists()){
                downloadPath=song.getDownloadPath();
            }
        }
        return downloadPath;
    }

    public void close() {
        if(database!=null) {
            database.close();
        }
    }

    /**
     * Repeats getDownloadPathById's lookup and returns true only when a row exists and a file is
     * present at its stored path.
     */
    public boolean isDownloaded(int id) {
        String query = "SELECT * FROM "+TABLE_NAME
                +" WHERE "+SONG_ID+"='"+id+"'";
        Cursor cursor = database.rawQuery(query, null);
        String downloadPath=null;
        if(cursor.moveToFirst()){
            Song song = cursorToSongs(cursor).get(0);
            if(song.getDownloadPath()!=null && new File(song.getDownloadPath()).exists()){
                downloadPath=song.getDownloadPath();
            }
        }
        return downloadPath!=null?true:false;
    }
}
