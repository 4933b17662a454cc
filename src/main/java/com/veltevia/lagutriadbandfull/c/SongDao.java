/*
 * Manages the table of downloaded songs and the audio files its rows point to. After open(), songs
 * are inserted, searched, listed or deleted, and close() ends use. Lookups by song id or URL
 * report a path only when the stored path is non-null and a file exists there, so the files on
 * disk decide whether a song counts as downloaded. deleteSong removes the file before the row.
 */
package com.veltevia.lagutriadbandfull.c;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.veltevia.lagutriadbandfull.f.Song;

import java.io.File;
import java.util.ArrayList;

public class SongDao {
    Context context;
    ContentResolver resolver;

    public static String columnId = BaseColumns._ID;
    public static String columnSongId = "_id_lagu";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyrics = "_lirik";
    public static String tableSongs = "_track_downloaded_mp3";

    PlayerDbHelper dbHelper;
    SQLiteDatabase database;

    public SongDao(Context c){
        this.context = c;
        this.resolver = context.getContentResolver();
    }

    /**
     * Fills Song.id from the _id_lagu column, not the table's own _id. The cursor is closed after
     * a non-empty read; an empty cursor yields an empty list.
     */
    private ArrayList<Song> cursorToSongs(Cursor cursor){
        ArrayList<Song> songs = new ArrayList<>();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(columnSongId)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
                song.setLyrics(cursor.getString(cursor.getColumnIndex(columnLyrics)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(columnArtist)));
                song.setDownloadPath(cursor.getString(cursor.getColumnIndex(columnDownloadPath)));
                song.setUrl(cursor.getString(cursor.getColumnIndex(columnUrl)));

                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return songs;
    }

    /**
     * The song id goes into _id_lagu, separate from the table's own _id. Returns the new row id,
     * or -1 on failure.
     */
    public Long insertSong(Song song){
        ContentValues values = new ContentValues();
        values.put(columnSongId,song.getId());
        values.put(columnTitle, song.getTitle());
        values.put(columnArtist,song.getArtist());
        values.put(columnDownloadPath,song.getDownloadPath());
        values.put(columnUrl,song.getUrl());
        values.put(columnLyrics,song.getLyrics());

        return database.insert(tableSongs, null, values);
    }

    /**
     * Matches the word anywhere in artist or title. For example, "rock" becomes "%rock%", which
     * matches "Hard Rock Band" because SQLite LIKE ignores ASCII case by default. Results come
     * highest _id first.
     */
    public ArrayList<Song> searchSongs(String kata){
        String sql = "SELECT * FROM " + tableSongs + " WHERE " + columnArtist + " LIKE ? OR " + columnTitle + " LIKE ? ORDER BY " + columnId + " DESC";
        String pattern = "%" + kata + "%";

        return cursorToSongs(database.rawQuery(sql, new String[]{pattern, pattern}));
    }

    public void open(){
        dbHelper = new PlayerDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * The file is deleted first, while its path can still be looked up. A missing file or a failed
     * delete does not stop the row removal. Returns true if at least one row with this song id was
     * removed.
     */
    public boolean deleteSong(int id){
        String downloadPath = getDownloadPathById(id);
        if(downloadPath!=null){
            File file = new File(downloadPath);
            if(file.exists()){
                try {
                    file.delete();
                } catch (Exception e) {

                }
            }
        }

        return database.delete(tableSongs, columnSongId + "=" + id, null) > 0;
    }

    /**
     * Only the first matching row is used. Example: a row whose path names a file that no longer
     * exists returns null, even though the row remains.
     */
    public String getDownloadPathById(int id){
        String sql = "SELECT * FROM " + tableSongs + " WHERE " + columnSongId + "='" + id + "'";
        Cursor cursor = database.rawQuery(sql, null);
        ArrayList<Song> songs;
        if(cursor.moveToFirst()){
            songs = cursorToSongs(cursor);
            if(songs.get(0).getDownloadPath()!=null&&new File(songs.get(0).getDownloadPath()).exists()){
                return songs.get(0).getDownloadPath();
            }
        }
        return null;
    }

    /**
     * Same checks as getDownloadPathById, but matches on the URL column.
     */
    public String getDownloadPathByUrl(String url){
        String sql = "SELECT * FROM " + tableSongs + " WHERE " + columnUrl + "=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(url)});
        ArrayList<Song> songs;
        if(cursor.moveToFirst()){
            songs = cursorToSongs(cursor);
            if(songs.get(0).getDownloadPath()!=null&&new File(songs.get(0).getDownloadPath()).exists()){
                return songs.get(0).getDownloadPath();
            }
        }
        return null;
    }

    public ArrayList<Song> getAllSongs(){
        String sql = "SELECT * FROM " + tableSongs + " ORDER BY " + columnId + " DESC";
        return cursorToSongs(database.rawQuery(sql, null));
    }

    /**
     * Does nothing if open() was never called.
     */
    public void close(){
        if(database!=null) {
            database.close();
        }
    }

    /**
     * True only when a row exists, its path is non-null and the file is present, the same checks
     * getDownloadPathById makes.
     */
    public boolean isSongDownloaded(int id){
        String sql = "SELECT * FROM " + tableSongs + " WHERE " + columnSongId + "='" + id + "'";
        Cursor cursor = database.rawQuery(sql, null);
        ArrayList<Song> songs;
        if(cursor.moveToFirst()){
            songs = cursorToSongs(cursor);
            if(songs.get(0).getDownloadPath()!=null&&new File(songs.get(0).getDownloadPath()).exists()){
                return true;
            }
        }
        return false;
    }



}
