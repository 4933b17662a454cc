/*
 * Keeps a record of songs saved to device storage in one SQLite table and answers lookups against
 * it, checking the file system so that a row whose file is gone does not count as downloaded.
 * open() must be called before any other method, because each one uses the database field that
 * open() sets, and close() should be called when done. Each lookup reads rows back into Song
 * objects through cursorToSongs and then looks only at the first result.
 */
package com.veltevia.lagutahtabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagutahtabandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class DownloadDao {
    PlayerDatabaseHelper helper;
    SQLiteDatabase database;
    Context context;
    ContentResolver contentResolver;

    /**
     * PlaylistSongDao declares the same column name strings for its own song fields.
     */
    public static String
            tableName = "_track_downloaded_mp3",
            idColumn = "_id",
            songIdColumn = "_id_lagu",
            titleColumn = "_title",
            artistColumn = "_artist",
            pathColumn = "_download_path",
            urlColumn = "_url",
            lyricColumn = "_lirik";

    public DownloadDao(Context context){
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    /**
     * A new helper is built on every call.
     */
    public void open(){
        helper = new PlayerDatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * Does nothing if open() was never called, since database is still null then.
     */
    public void close(){
        if (database != null) database.close();
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails; this is the
     * table's own row id, while song.getId() goes into songIdColumn.
     */
    public Long insertSong(Song song){
        ContentValues values = new ContentValues();
        values.put(songIdColumn, song.getId());
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn, song.getArtist());
        values.put(pathColumn, song.getPath());
        values.put(urlColumn, song.getUrl());
        values.put(lyricColumn, song.getLyric());
        return  database.insert(tableName, null, values);
    }

    /**
     * The file is removed before the row. getPathById returns null when there is no row or the
     * file is already gone, so the file step is skipped then, and a failed file delete is
     * swallowed. Returns true if at least one row with this song id was removed; duplicate rows
     * are all removed.
     */
    public boolean deleteSong(int id){
        String path = getPathById(id);
        if (path != null) {
            File file = new File(path);
            if (file.exists()) try {
                file.delete();
            } catch (Exception ignored){}
        }
        return database.delete(tableName, songIdColumn+"="+id, null) > 0;
    }

    /**
     * Matches on songIdColumn, not the row id, and looks only at the first match. The path is
     * returned only if it is non-null and the file exists; for example, a row for id 12 whose file
     * was removed outside the program gives null.
     */
    public String getPathById(int id){
        String query = "SELECT * FROM "+tableName+" WHERE "+songIdColumn+"='"+id+"'";
        Cursor cursor = database.rawQuery(query,null);
        if (cursor.moveToFirst()) {
            ArrayList<Song> song = cursorToSongs(cursor);
            if (song.get(0).getPath() != null)
                if (new File(song.get(0).getPath()).exists())
                    return song.get(0).getPath();
        }
        return null;
    }

    /**
     * Same first-row and file-exists checks as getPathById, keyed by url through a bound
     * parameter.
     */
    public String getPathByUrl(String url){
        String query = "SELECT * FROM "+tableName+" WHERE "+urlColumn+"=?";
        Cursor cursor = database.rawQuery(query,new String[]{String.valueOf(url)});
        if (cursor.moveToFirst()) {
            ArrayList<Song> song = cursorToSongs(cursor);
            if (song.get(0).getPath() != null)
                if (new File(song.get(0).getPath()).exists())
                    return song.get(0).getPath();
        }
        return null;
    }

    public boolean isDownloaded(int id){
        String query = "SELECT * FROM "+tableName+" WHERE "+songIdColumn+"='"+id+"'";
        Cursor cursor = database.rawQuery(query,null);
        if (cursor.moveToFirst()) {
            ArrayList<Song> song = cursorToSongs(cursor);
            if (song.get(0).getPath() != null)
                return new File(song.get(0).getPath()).exists();
        }
        return false;
    }

    public ArrayList<Song> getAllSongs(){
        String query = "SELECT * FROM "+tableName+" ORDER BY "+idColumn+" DESC";
        Cursor cursor = database.rawQuery(query,null);
        return cursorToSongs(cursor);
    }

    /**
     * The keyword is wrapped in % wildcards to make a contains-match on artist or title; for
     * example, "love" becomes "%love%" and matches the title "Endless Love".
     */
    public ArrayList<Song> searchSongs(String keyword){
        String query = "SELECT * FROM "+tableName+" WHERE "+artistColumn+" LIKE ? OR "+titleColumn+" LIKE ? ORDER BY "+idColumn+" DESC";
        String pattern = "%"+keyword+"%";
        Cursor cursor = database.rawQuery(query,new String[]{pattern, pattern});
        return cursorToSongs(cursor);
    }

    /**
     * Columns are read by name, so their order in the table does not matter; a cursor with no rows
     * gives an empty list.
     */
    private ArrayList<Song> cursorToSongs(Cursor cursor){
        ArrayList<Song> songs = new ArrayList<>();
        if (cursor.moveToFirst() && cursor != null){
            do{
                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyric(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                song.setPath(cursor.getString(cursor.getColumnIndex(pathColumn)));
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                songs.add(song);
            }while (cursor.moveToNext());
            cursor.close();
        }
        return songs;
    }

}
