/*
 * Records downloaded tracks and answers lookups against that table; each row holds the track id,
 * title, artist, url, lyrics and local file path. After open, callers insert, search, list or
 * delete tracks, or ask whether a track is downloaded and where its file is. The path lookups and
 * isDownloaded also check the file on disk, so a row whose file was removed counts as not
 * downloaded. Deleting a track removes its file before its row.
 */
package com.veltevia.laguungubandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguungubandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class SongDatabase {

    public static String idColumn = "_id";
    public static String trackIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String trackDownloadedTable = "_track_downloaded_mp3";
    PlayerDbHelper dbHelper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;

    public SongDatabase(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Rewinds to the first row itself, so callers that already called moveToFirst still get every
     * row. It closes the cursor only when there is at least one row.
     */
    private ArrayList<Song> toSongList(Cursor songCursor) {
        ArrayList<Song> songs = new ArrayList<>();

        if (songCursor.moveToFirst() && songCursor != null) {
            do {
                // Set data for each song
                Song currentSong = new Song();

                currentSong.setId(songCursor.getInt(songCursor.getColumnIndex(trackIdColumn)));
                currentSong.setTitle(songCursor.getString(songCursor.getColumnIndex(titleColumn)));
                currentSong.setLirik(songCursor.getString(songCursor.getColumnIndex(lyricsColumn)));
                currentSong.setArtist(songCursor.getString(songCursor.getColumnIndex(artistColumn)));
                currentSong.setDownloadPath(songCursor.getString(songCursor.getColumnIndex(downloadPathColumn)));
                currentSong.setUrl(songCursor.getString(songCursor.getColumnIndex(urlColumn)));

                songs.add(currentSong);
            } while (songCursor.moveToNext());
            songCursor.close();
        }

        return songs;
    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public Long insertSong(Song song){
        ContentValues values = new ContentValues();
        values.put(trackIdColumn, song.getId());
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn, song.getArtist());
        values.put(downloadPathColumn, song.getDownloadPath());
        values.put(urlColumn, song.getUrl());
        values.put(lyricsColumn, song.getLirik());
        return database.insert(trackDownloadedTable, null, values);

    }
    public ArrayList<Song> searchSongs(String filterText) {
        String query = "SELECT * FROM " + trackDownloadedTable
                + " WHERE "
                + artistColumn   + " LIKE ?"
                + " OR "
                + titleColumn + " LIKE ?"
                + " ORDER BY " + idColumn + " DESC"
                ;
        // The same pattern fills both placeholders, so a row matches when its artist or title
        // contains the text: filterText "rain" gives "%rain%". An empty filter gives "%%", which
        // matches every row whose artist or title is not null.
        String pattern = "%" + filterText + "%";
        Cursor songCursor = database.rawQuery(query, new String[]{pattern, pattern});

        return toSongList(songCursor);
    }

    public void open(){
        dbHelper = new PlayerDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }
    public boolean deleteSong(int trackId){
        // The path has to be read while the row still exists, because the lookup goes through the
        // table. It is null when the file is already gone, so only an existing file is removed.
        String fileToDeletePath = getDownloadPathById(trackId);
        if(fileToDeletePath != null){
            File fileToDelete = new File(fileToDeletePath);
            if (fileToDelete.exists()) {
                try{
                    fileToDelete.delete();
                }catch (Exception e){}

            }
        }
        // Returns true when at least one row with this track id was removed, whether or not a file
        // was deleted.
        return database.delete(trackDownloadedTable, trackIdColumn+"="+trackId, null) > 0;

    }

    /**
     * Returns the path only when the first matching row has one and that file exists, and null
     * otherwise.
     */
    public String getDownloadPathById(int trackId){
        String query = "SELECT * FROM " + trackDownloadedTable
                + " WHERE "
                + trackIdColumn   + "='"+ trackId +"'";
        Cursor songCursor = database.rawQuery(query, null);

        if(songCursor.moveToFirst()){
            Song song = toSongList(songCursor).get(0);
            if(song.getDownloadPath() != null){
                File file = new File(song.getDownloadPath());
                if(file.exists()) {
                    return song.getDownloadPath();
                }
            }
        }

        return null;
    }

    /**
     * Works like getDownloadPathById but is keyed on the url, bound as a parameter. When several
     * rows share a url, only the first row returned is checked.
     */
    public String getDownloadPathByUrl(String url){
        String query = "SELECT * FROM " + trackDownloadedTable
                + " WHERE "
                + urlColumn   + "=?";
        Cursor songCursor = database.rawQuery(query, new String[]{String.valueOf(url)});

        if(songCursor.moveToFirst()){
            Song song = toSongList(songCursor).get(0);
            if(song.getDownloadPath() != null){
                File file = new File(song.getDownloadPath());
                if(file.exists()) {
                    return song.getDownloadPath();
                }
            }
        }

        return null;
    }
    /**
     * Highest row id first.
     */
    public ArrayList<Song> getAllSongs(){
        String query = "SELECT * FROM " + trackDownloadedTable
                + " ORDER BY " + idColumn + " DESC"
                ;
        Cursor songCursor = database.rawQuery(query, null);

        return toSongList(songCursor);
    }

    public void close(){
        if(database != null){
            database.close();
        }
    }
    /**
     * True only when a row exists for the track and its recorded file is still on disk; a null
     * path or a missing file gives false.
     */
    public boolean isDownloaded(int trackId){
        String query = "SELECT * FROM " + trackDownloadedTable
                + " WHERE "
                + trackIdColumn   + "='"+ trackId +"'";
        Cursor songCursor = database.rawQuery(query, null);

        if(songCursor.moveToFirst()) {
            Song song = toSongList(songCursor).get(0);
            if (song.getDownloadPath() != null) {
                File file = new File(song.getDownloadPath());
                if (file.exists()) {
                    return true;
                }
            }
        }

        return false;
    }
}
