/*
 * Records downloaded songs in a SQLite table and answers questions about them: listing, keyword
 * search, path lookup by song id or by url, and deletion of both the row and the file on disk.
 * Path lookups and hasDownloadedSong give a result only if the stored path points to a file that
 * still exists, so a row whose file was removed counts as not downloaded. PlaylistSongDao relies
 * on getDownloadPath to fill in its paths. open() must run before use and close() after.
 */
package com.veltevia.lagupadibandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagupadibandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class SongDao {
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricColumn = "_lirik";
    public static String tableName = "_track_downloaded_mp3";

    Context context;
    ContentResolver contentResolver;
    SQLiteDatabase database;
    PlayerDatabaseHelper databaseHelper;

    public SongDao(Context context){
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Walks from moveToFirst, so a caller that already moved to the first row still gets every
     * row. The cursor is closed here only when it had at least one row.
     */
    private ArrayList<Song> cursorToList(Cursor cursor){
        ArrayList<Song> songs = new ArrayList<>();
        Song song;

        if(cursor.moveToFirst()) {
            if (cursor != null) {
                do {
                    song = new Song();
                    // The Song id is the song-id column, not the table's row id.
                    song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                    song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                    song.setLyric(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                    song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                    song.setDownloadPath(cursor.getString(cursor.getColumnIndex(downloadPathColumn)));
                    song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                    songs.add(song);

                } while (cursor.moveToNext());
                cursor.close(); // Don't forget to close your cursor once done with it.
            }
        }
        return songs;
    }

    /**
     * No duplicate check here, so two inserts for the same song id give two rows, and lookups by
     * id then use only the first row returned.
     */
    public Long insertSong(Song song){
        ContentValues contentv = new ContentValues();
        contentv.put(songIdColumn, song.getId());
        contentv.put(titleColumn, song.getTitle());
        contentv.put(artistColumn, song.getArtist());
        contentv.put(downloadPathColumn, song.getDownloadPath());
        contentv.put(urlColumn, song.getUrl());
        contentv.put(lyricColumn, song.getLyric());

        long id = database.insert(tableName, null, contentv);
        return id;
    }

    public ArrayList<Song> searchSongs(String keyword){
        ArrayList<Song> songs;
        // Matches a substring of either artist or title; the two placeholders are bound to the
        // same pattern, and SQLite's LIKE ignores ASCII case by default, so "rock" finds the title
        // "Hard Rock".
        String query = "SELECT * FROM "+tableName+" WHERE "+artistColumn+" LIKE ? OR "+titleColumn+" LIKE ? ORDER BY "+idColumn+" DESC";
        // An empty keyword gives "%%", which matches every row; a null keyword becomes the text
        // "%null%".
        String pattern = "%"+keyword+"%";
        Cursor cursor = database.rawQuery(query, new String[]{pattern, pattern});

        songs = cursorToList(cursor);

        return songs;
    }

    public void open(){
        databaseHelper = new PlayerDatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();
    }

    public boolean deleteSong(int id){
        boolean deleted = false;

        // The path is looked up before the row is deleted, because the lookup needs the row; it is
        // null when the file is already gone, which skips the file step.
        String path = getDownloadPath(id);

        if(path != null) {
            File file = new File(path);

            if (file.exists()) {

                try {
                    // The boolean result is not checked, so the row is still deleted even if the
                    // file stays on disk.
                    file.delete();
                } catch (Exception e) {
                }
            }
        }

        // The return value reflects only the row deletion, not the file removal.
        if(database.delete(tableName, songIdColumn+"="+id, null) > 0){
            deleted = true;
        }
        return deleted;

    }

    public String getDownloadPath(int id){
        // The id is written as a quoted literal; only the first matching row is used.
        String query = "SELECT * FROM "+tableName+" WHERE "+songIdColumn+"='"+id+"'";
        Cursor cursor = database.rawQuery(query, null);
        if(cursor.moveToFirst()){
            // cursorToList re-reads from the first row and closes the cursor.
            ArrayList<Song> downloadedSongs = cursorToList(cursor);
            Song downloadedSong = downloadedSongs.get(0);
            if(downloadedSong.getDownloadPath() != null) {
                File file = new File(downloadedSong.getDownloadPath());
                // A recorded path is returned only if the file still exists; if the user deleted
                // the file, the result is null.
                if (file.exists()) {
                    return downloadedSong.getDownloadPath();
                }
            }
        }
        return null;
    }

    public String getDownloadPathByUrl(String url){
        String query = "SELECT * FROM "+tableName+" WHERE "+urlColumn+"=?";
        // The url is bound as a parameter; String.valueOf turns a null url into the text "null".
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});
        if(cursor.moveToFirst()){
            ArrayList<Song> downloadedSongs = cursorToList(cursor);
            Song downloadedSong = downloadedSongs.get(0);
            if(downloadedSong.getDownloadPath() != null) {
                File file = new File(downloadedSong.getDownloadPath());
                if (file.exists()) {
                    return downloadedSong.getDownloadPath();
                }
            }
        }
        return null;
    }

    public ArrayList<Song> getAllSongs(){
        ArrayList<Song> songs;
        // Highest id first.
        String query = "SELECT * FROM "+tableName+" ORDER BY "+idColumn+" DESC";
        Cursor cursor = database.rawQuery(query, null);

        songs = cursorToList(cursor);

        return songs;
    }

    public void close(){
        if(database != null)
            database.close();
    }

    /**
     * Applies the same test as getDownloadPath: true only when a row exists and its file is
     * present on disk.
     */
    public boolean hasDownloadedSong(int id){
        String query = "SELECT * FROM "+tableName+" WHERE "+songIdColumn+"='"+id+"'";
        Cursor cursor = database.rawQuery(query, null);
        if(cursor.moveToFirst()) {
            ArrayList<Song> existingSongs = cursorToList(cursor);
            Song existingSong = existingSongs.get(0);
            if(existingSong.getDownloadPath() != null) {
                File file = new File(existingSong.getDownloadPath());
                if (file.exists()) {
                    return true;
                }
            }
        }
        return false;
    }
}
