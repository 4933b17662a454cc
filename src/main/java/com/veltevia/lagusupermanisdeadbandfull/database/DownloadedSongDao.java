/*
 * Keeps a SQLite table of downloaded tracks and maps its rows into Track objects. Each row is
 * found by the track id stored in the song id column. open() must run before any query or write,
 * because each of them uses the database handle that open() gets from PlayerDatabaseHelper;
 * close() releases it. Every read goes through readSongs. The path lookups and existsById also
 * check that the stored download path still points at a file on disk, so a row whose file was
 * removed counts as absent.
 */
package com.veltevia.lagusupermanisdeadbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagusupermanisdeadbandfull.model.Track;

import java.io.File;
import java.util.ArrayList;

public class DownloadedSongDao {
    /**
     * The names are public static so other classes can build queries on the same table. In this
     * class ID_COLUMN only orders results; lookups use SONG_ID_COLUMN.
     */
    public static String ID_COLUMN = "_id";
    public static String SONG_ID_COLUMN = "_id_lagu";
    public static String TITLE_COLUMN = "_title";
    public static String ARTIST_COLUMN = "_artist";
    public static String DOWNLOAD_PATH_COLUMN = "_download_path";
    public static String URL_COLUMN = "_url";
    public static String LYRICS_COLUMN = "_lirik";
    public static String TABLE_NAME = "_track_downloaded_mp3";
    /**
     * Null until open() runs, and every query and write method dereferences it.
     */
    SQLiteDatabase database;
    PlayerDatabaseHelper dbHelper;
    Context context;
    ContentResolver resolver;
    public DownloadedSongDao(Context context){
        this.context = context;
        resolver = this.context.getContentResolver();
    }

    /**
     * Rewinds to the first row, builds one Track per row from the named columns, and closes the
     * cursor after reading rows; an empty cursor gives an empty list. Because moveToFirst restarts
     * at row zero, callers that already moved the cursor still get every row.
     */
    private ArrayList<Track> readSongs(Cursor cursor){
        ArrayList<Track> list = new ArrayList<>();


        if (cursor.moveToFirst() && cursor != null){
            do {

                Track track = new Track();
                track.setId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(SONG_ID_COLUMN))));
                track.setTitle(cursor.getString(cursor.getColumnIndex(TITLE_COLUMN)));
                track.setLyrics(cursor.getString(cursor.getColumnIndex(LYRICS_COLUMN)));
                track.setArtist(cursor.getString((cursor.getColumnIndex(ARTIST_COLUMN))));
                track.setDownloadPath(cursor.getString(cursor.getColumnIndex(DOWNLOAD_PATH_COLUMN)));
                track.setUrl(cursor.getString(cursor.getColumnIndex(URL_COLUMN)));

                list.add(track);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return list;
    }
    /**
     * Returns the row id assigned by SQLiteDatabase.insert, or -1 on failure. Nothing here checks
     * for an existing row with the same track id first.
     */
    public Long insert(Track songInfo){
        ContentValues content = new ContentValues();
        content.put(SONG_ID_COLUMN, songInfo.getId());
        content.put(TITLE_COLUMN,songInfo.getTitle());
        content.put(ARTIST_COLUMN,songInfo.getArtist());
        content.put(DOWNLOAD_PATH_COLUMN,songInfo.getDownloadPath());
        content.put(URL_COLUMN,songInfo.getUrl());
        content.put(LYRICS_COLUMN,songInfo.getLyrics());

        return database.insert(TABLE_NAME, null, content);
    }
    public ArrayList<Track> search(String keyword) {
        // Matches the keyword anywhere in the artist or title, newest rows first by row id. For
        // example, "rock" becomes "%rock%" and is bound to both placeholders; any % or _ typed in
        // the keyword also act as LIKE wildcards.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ARTIST_COLUMN + " LIKE ? OR " + TITLE_COLUMN + " LIKE ? ORDER BY " + ID_COLUMN +" DESC";
        String pattern = "%" + keyword + "%";
        Cursor cursor = database.rawQuery(query, new String[]{pattern, pattern});

        return readSongs(cursor);
    }

    public void open(){
        dbHelper = new PlayerDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }
    /**
     * Deletes the file before the row, since getPathById can only find the path while the row
     * exists. An exception from the file delete is ignored and the row is still removed. Returns
     * true when at least one row had this track id.
     */
    public boolean delete(int trackId){
        String path = getPathById(trackId);
        if (path != null){
            File file = new File(path);
            if (file.exists()){
                try {
                    file.delete();
                } catch (Exception e){
                }
            }
        }
        return database.delete(TABLE_NAME, SONG_ID_COLUMN + "=" + trackId, null)>0;
    }
    /**
     * Returns the first matching row's download path only if that file exists. It returns null
     * when no row matches, the path is null or the file is gone. For example, a row for id 7 whose
     * file was deleted gives null.
     */
    public String getPathById(int id){
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + SONG_ID_COLUMN + "='" + id +"'";
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            Track track =  readSongs(cursor).get(0);
            if (track.getDownloadPath() != null) {
                File f = new File(track.getDownloadPath());
                if (f.exists()) return track.getDownloadPath();
            }
        }

        return null;
    }

    /**
     * Same check as getPathById but keyed on the stored URL, bound as a parameter, which tells
     * whether a given URL already has a file on disk.
     */
    public String getPathByUrl(String songUrl){
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + URL_COLUMN + "=?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(songUrl)});

        if (cursor.moveToFirst()) {
            Track track =  readSongs(cursor).get(0);
            if (track.getDownloadPath() != null) {
                File f = new File(track.getDownloadPath());
                if (f.exists()) return track.getDownloadPath();
            }
        }

        return null;
    }
    public ArrayList<Track> getAll() {
        // Every stored download, newest row first.
        String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + ID_COLUMN +" DESC";
        Cursor cursor = database.rawQuery(query, null);

        return readSongs(cursor);
    }

    public void close(){
        if (database != null) database.close();
    }


    /**
     * True only when a row exists for the id and its file is still on disk, matching
     * getPathById(id) != null.
     */
    public boolean existsById(int songId){
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + SONG_ID_COLUMN + "='" + songId +"'";
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            Track track =  readSongs(cursor).get(0);
            if (track.getDownloadPath() != null) {
                File f = new File(track.getDownloadPath());
                if (f.exists()) return true;
            }
        }

        return false;
    }
}
