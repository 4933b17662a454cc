/*
 * Records downloaded songs in a SQLite table and answers questions about them: the full listing,
 * keyword search, whether a song id is downloaded, and where its file is. The path and downloaded
 * checks need both a matching row and a file that still exists at the stored path, so a row whose
 * file was removed counts as not downloaded. delete removes the file first and then the row. As in
 * the other DAOs, open() sets the db field that every method uses, and close() releases it.
 */
package com.veltevia.laguyovieandnunobandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguyovieandnunobandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class SongDao {
    Context context;
    ContentResolver resolver;
    PlayerOpenHelper helper;
    SQLiteDatabase db;

    public static String colId = "_id";
    public static String colSongId = "_id_lagu";
    public static String colTitle = "_title";
    public static String colArtist = "_artist";
    public static String colDownloadPath = "_download_path";
    public static String colUrl = "_url";
    public static String colLyrics = "_lirik";
    public static String downloadTable = "_track_downloaded_mp3";

    public SongDao(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Reads every row into a Song in cursor order, taking the path exactly as stored, and closes
     * the cursor after the last row; an empty cursor gives an empty list.
     */
    private ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();

        if (cursor.moveToFirst()) {
            if(cursor!=null){
                do {
                    Song song = new Song();
                    song.setId(cursor.getInt(cursor.getColumnIndex(colSongId)));
                    song.setTitle(cursor.getString(cursor.getColumnIndex(colTitle)));
                    song.setLyrics(cursor.getString(cursor.getColumnIndex(colLyrics)));
                    song.setArtist(cursor.getString(cursor.getColumnIndex(colArtist)));
                    song.setDownloadPath(cursor.getString(cursor.getColumnIndex(colDownloadPath)));
                    song.setUrl(cursor.getString(cursor.getColumnIndex(colUrl)));
                    songs.add(song);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }

        return songs;
    }

    /**
     * The song id goes to _id_lagu, while _id is left to the table. Returns the new row id, or -1
     * on failure.
     */
    public Long insert(Song song){
        ContentValues cv = new ContentValues();

        cv.put(colSongId,song.getId());
        cv.put(colTitle,song.getTitle());
        cv.put(colArtist,song.getArtist());
        cv.put(colDownloadPath,song.getDownloadPath());
        cv.put(colUrl,song.getUrl());
        cv.put(colLyrics,song.getLyrics());

        return db.insert(downloadTable, null, cv);
    }

    public ArrayList<Song> search(String keyword) {
        String selectSong = "SELECT * FROM " + downloadTable + " WHERE " + colArtist + " LIKE ? OR " + colTitle + " LIKE ? ORDER BY " + colId + " DESC";
        // The keyword is wrapped in % so it matches anywhere in artist or title: "rain" becomes
        // "%rain%" and matches a title such as "Purple Rain". A % or _ inside the keyword also
        // acts as a LIKE wildcard.
        String pattern = "%" + keyword + "%";
        Cursor cursor = db.rawQuery(selectSong, new String[]{pattern, pattern});
        return readSongs(cursor);
    }

    public void open(){
        helper = new PlayerOpenHelper(context);
        db = helper.getWritableDatabase();
    }


    /**
     * findDownloadPathById returns a path only for a file that exists, so the file branch runs
     * only then. The row is deleted whether or not the file removal succeeds, and the result tells
     * whether any row matched.
     */
    public boolean delete(int id){
        String path = findDownloadPathById(id);

        if(path!=null){
            File file = new File(path);
            if(file.exists()){
                try{
                    file.delete();
                }catch (Exception e){

                }
            }
        }

        return db.delete(downloadTable, colSongId+"="+id, null)>0;
    }

    /**
     * Uses only the first matching row. Returns null when no row matches, when the stored path is
     * null, or when the file is missing.
     */
    public String findDownloadPathById(int songID){
        String query ="SELECT * FROM "+ downloadTable +" WHERE "+ colSongId +"='"+songID+"'";
        Cursor cursor = db.rawQuery(query, null);

        if(cursor.moveToFirst()){
            Song song = readSongs(cursor).get(0);
            if(song.getDownloadPath()!=null && new File(song.getDownloadPath()).exists()){
                return song.getDownloadPath();
            }
        }

        return null;
    }

    public String findDownloadPathByUrl(String url){
        String query ="SELECT * FROM "+ downloadTable +" WHERE "+ colUrl +"=?";
        // String.valueOf turns a null url into the text "null", which is then compared like any
        // other value.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(url)});

        if(cursor.moveToFirst()){
            Song song = readSongs(cursor).get(0);
            if(song.getDownloadPath()!=null && new File(song.getDownloadPath()).exists()){
                return song.getDownloadPath();
            }
        }

        return null;
    }

    /**
     * Same test as findDownloadPathById, reduced to yes or no.
     */
    public boolean isDownloaded(int songID){
        String query ="SELECT * FROM "+ downloadTable +" WHERE "+ colSongId +"='"+songID+"'";
        Cursor cursor = db.rawQuery(query, null);

        if(cursor.moveToFirst()){
            Song song = readSongs(cursor).get(0);
            if(song.getDownloadPath()!=null && new File(song.getDownloadPath()).exists()){
                return true;
            }
        }

        return false;
    }

    public ArrayList<Song> getAll() {
        // Highest _id first.
        String selectAllSong = "SELECT * FROM " + downloadTable + " ORDER BY " + colId + " DESC";
        Cursor cursor = db.rawQuery(selectAllSong, null);
        return readSongs(cursor);
    }

    public void close(){
        if (db!=null) db.close();
    }

}
