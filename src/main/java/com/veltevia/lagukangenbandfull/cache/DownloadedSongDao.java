/*
 * Stores and queries records of songs saved to device storage, one row per download, and maps each
 * row to a SongItem. open() must run before any other method, because it creates the helper and
 * sets db; close() releases that connection. Lookups by song id or by URL return a path only while
 * the file still exists on disk. delete() uses that lookup to remove the file before removing its
 * rows. getAll() and search() list the highest row id first.
 */
package com.veltevia.lagukangenbandfull.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagukangenbandfull.model.SongItem;

import java.io.File;
import java.util.ArrayList;

public class DownloadedSongDao {
    /**
     * These column names are shared by every query below. songIdColumn holds the SongItem id,
     * while idColumn is the row key and is used here only for ordering.
     */
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String tableName = "_track_downloaded_mp3";
    SQLiteDatabase db;
    Context context;
    ContentResolver resolver;
    database helper;

    public DownloadedSongDao(Context context){
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Builds one SongItem per row, reading each column by name so the column order in the table
     * does not matter. An empty cursor yields an empty list.
     */
    private ArrayList<SongItem> readCursor(Cursor cursor){
        ArrayList<SongItem> list = new ArrayList<>();
        if(cursor.moveToFirst() && cursor!=null) {
            do {
                SongItem songItem = new SongItem();
                songItem.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                songItem.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                songItem.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                songItem.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                songItem.setDownloadPath(cursor.getString(cursor.getColumnIndex(downloadPathColumn)));
                songItem.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                list.add(songItem);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return list;
    }
    /**
     * Writes every SongItem field as a new row and returns the row id from SQLiteDatabase.insert,
     * which is -1 on failure. No check is made here for an existing row with the same song id.
     */
    public Long insertSong(SongItem item){
        ContentValues values = new ContentValues();
        values.put(songIdColumn,item.getId());
        values.put(titleColumn,item.getTitle());
        values.put(artistColumn,item.getArtist());
        values.put(downloadPathColumn,item.getDownloadPath());
        values.put(urlColumn,item.getUrl());
        values.put(lyricsColumn,item.getLyrics());
        return db.insert(tableName,null,values);
    }
    public ArrayList<SongItem> search(String key){
        String query = "SELECT * FROM "+tableName+" WHERE "+ artistColumn+" LIKE ?"+" OR "+titleColumn+" LIKE ?"+" ORDER BY "+idColumn+" DESC";
        // Wraps the key in % wildcards so it matches anywhere in the artist or title: key "abc"
        // becomes "%abc%" and matches "xabcx". An empty key gives "%%", which matches every
        // non-null value. The same pattern is bound to both placeholders.
        String pattern = "%"+key+"%";
        Cursor cursor  = db.rawQuery(query,new String[]{pattern, pattern});
        return readCursor(cursor);
    }
    /**
     * Must be called before any query or insert. Each call creates a new helper and replaces db.
     */
    public void open(){
        helper = new database(context);
        db = helper.getWritableDatabase();
    }
    public boolean delete(int id){

        // The file is located before the rows are deleted, because getPathById needs the row to
        // find the path. A missing file yields null, so only existing files are deleted, and a
        // failed file deletion does not stop the row removal.
        String currentPath = getPathById(id);
        if(currentPath!=null) {
            File f = new File(currentPath);
            if (f.exists()) {
                try {
                    f.delete();
                } catch (Exception e) {

                }
            }
        }

        // Removes every row with this song id and returns true when at least one row was deleted.
        int result = db.delete(tableName,songIdColumn+"="+id,null);
        return result>0;
    }
    /**
     * Returns the stored path for the song id only if that file is still on disk, otherwise null.
     * When several rows share the id, the first row read decides the result.
     */
    public String getPathById(int id){
        String query = "SELECT * FROM "+tableName+" WHERE "+ songIdColumn+"='"+id+"'";
        Cursor cursor  = db.rawQuery(query,null);
        if(cursor.moveToFirst()) {
            SongItem ret = readCursor(cursor).get(0);
            if(ret.getDownloadPath() != null && new File(ret.getDownloadPath()).exists())
                return ret.getDownloadPath();
        }
        return null;
    }
    /**
     * Applies the same existence rule as getPathById, keyed by the song's URL, with the URL bound
     * as a query parameter.
     */
    public String getPathByUrl(String url){
        String query = "SELECT * FROM "+tableName+" WHERE "+ urlColumn+"=?";
        Cursor cursor  = db.rawQuery(query,new String[]{String.valueOf(url)});
        if(cursor.moveToFirst()){
            SongItem ret = readCursor(cursor).get(0);
            if(ret.getDownloadPath() != null && new File(ret.getDownloadPath()).exists())
                return ret.getDownloadPath();
        }
        return null;
    }
    public ArrayList<SongItem> getAll(){
        String query = "SELECT * FROM "+tableName+ " ORDER BY "+idColumn+" DESC";
        Cursor cursor = db.rawQuery(query, null);
        return readCursor(cursor);
    }

    /**
     * Does nothing when open() was never called.
     */
    public void close(){
        if(db != null)
            db.close();
    }

    /**
     * Returns true only when a row for the song id exists and its file is still on disk. A row
     * whose file was removed outside this class counts as not downloaded.
     */
    public boolean isDownloaded(int i){
        String query = "SELECT * FROM "+tableName + " WHERE "+songIdColumn+"='"+i+"'";
        Cursor cursor = db.rawQuery(query, null);
        if(cursor.moveToFirst()){
            SongItem ret = readCursor(cursor).get(0);
            if(ret.getDownloadPath() != null && new File(ret.getDownloadPath()).exists())
                return true;
        }
        return false;
    }
}
