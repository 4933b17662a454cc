/*
 * Records downloaded songs, with their metadata and local file path, in a table reached through
 * PlayerDbHelper, the same helper PlaylistSongTable uses. open must run before any method that
 * queries or writes, and close releases the connection. Lookups by song id or URL read the row
 * through readSongs and then check the file on disk, so a row whose file has been removed counts
 * as not downloaded. deleteSong removes the file first and then the row.
 */
package com.veltevia.lagunetralbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagunetralbandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class SongTable {

    public static String tableName="_track_downloaded_mp3";
    public static String idColumn="_id";
    public static String songIdColumn="_id_lagu";
    public static String titleColumn="_title";
    public static String artistColumn="_artist";
    public static String downloadPathColumn="_download_path";
    public static String urlColumn="_url";
    public static String lyricsColumn="_lirik";




    Context context;
    ContentResolver resolver;
    PlayerDbHelper dbHelper;
    SQLiteDatabase database;


    public SongTable(Context context){
        this.context=context;

        resolver=context.getContentResolver();


    }



    /**
     * Builds one Song per cursor row, starting from the first row, and takes the download path
     * straight from the stored column. An empty cursor gives an empty list.
     */
    private ArrayList<Song> readSongs(Cursor  cursor ){

        ArrayList<Song> songs=new ArrayList<>();

        if (cursor.moveToFirst() && cursor!=null) {

            do {
                Song song=new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                song.setDownloadPath(cursor.getString(cursor.getColumnIndex(downloadPathColumn)));
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));

                songs.add(song);
            }while (cursor.moveToNext());
            cursor.close();
        }

        return songs;
    }



    public Long insertSong(Song song){

        ContentValues values=new ContentValues();
        values.put(songIdColumn,song.getId());
        values.put(titleColumn,song.getTitle());
        values.put(artistColumn,song.getArtist());
        values.put(downloadPathColumn,song.getDownloadPath());
        values.put(urlColumn,song.getUrl());
        values.put(lyricsColumn,song.getLyrics());


        // Returns the new row id, or -1 when SQLiteDatabase.insert fails; nothing here stops a
        // second row with the same song id.
        return database.insert(tableName,null,values);
    }




    public ArrayList<Song> searchSongs(String query)
    {

        String selectQuery = "SELECT * FROM " + tableName+" WHERE "+artistColumn+" LIKE ? OR "+titleColumn+" LIKE ?"+" ORDER BY "+idColumn+" DESC";
        // Wrapping the query in % lets either column match when it contains the text anywhere, so
        // "rain" becomes "%rain%". The same pattern is bound to both placeholders, and any % or _
        // the caller types also acts as a wildcard.
        String pattern = "%" + query + "%";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{pattern, pattern});

        return readSongs(cursor);

    }



    public void open(){
        dbHelper=new PlayerDbHelper(context);
        database=dbHelper.getWritableDatabase();

    }




    public boolean deleteSong(int id){

        // remove the downloaded file before dropping its row
        String path=findDownloadPath(id);
        if (path!=null){
            File file=new File(path);
            if (file.exists()){
                try {
                    file.delete();
                }catch (Exception e){

                }
            }
        }

        return database.delete(tableName, songIdColumn+"="+id, null) > 0;

    }


    /**
     * Returns the stored path only when a row for the id exists, its path is non-null and a file
     * exists there; otherwise it returns null. With several rows for one id, the first row the
     * query returns wins, since readSongs restarts at the first row.
     */
    public String findDownloadPath(int id){
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + songIdColumn + "='" + id + "'";
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            Song song = readSongs(cursor).get(0);
            if (song.getDownloadPath() != null) {
                File file = new File(song.getDownloadPath());
                if (file.exists()) {
                    return song.getDownloadPath();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    public String findDownloadPathByUrl(String url){
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + urlColumn + "=?";
        // String.valueOf turns a null url into the text "null", so a null argument matches only a
        // row whose URL is that text.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});

        if (cursor.moveToFirst()) {
            Song song = readSongs(cursor).get(0);
            if (song.getDownloadPath() != null) {
                File file = new File(song.getDownloadPath());
                if (file.exists()) {
                    return song.getDownloadPath();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }




    public ArrayList<Song> getAllSongs(){
        String selectQuery = "SELECT * FROM " + tableName+" ORDER BY "+idColumn+" DESC";
        Cursor cursor = database.rawQuery(selectQuery, null);
        return readSongs(cursor);
    }




    public void close(){
        if (database!=null) {
            database.close();
        }
    }



    /**
     * Applies the same three checks as findDownloadPath, so it is true exactly when
     * findDownloadPath(id) would return a path.
     */
    public boolean isDownloaded(int id){
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + songIdColumn + "='" + id + "'";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            Song song=readSongs(cursor).get(0);
            if (song.getDownloadPath()!=null) {
                File file = new File(song.getDownloadPath());
                if (file.exists()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }



}
