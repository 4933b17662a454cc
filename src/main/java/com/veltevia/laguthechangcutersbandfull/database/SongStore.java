/*
 * Records downloaded songs in one table and answers questions about them. Lookups by song id or
 * url return a path only when a matching row exists and its file is still on disk, so a row whose
 * file is gone counts as not downloaded. deleteSong removes both the file and the row. open() must
 * be called before any method that touches the database, and close() when done.
 */
package com.veltevia.laguthechangcutersbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguthechangcutersbandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class SongStore {
    Context context;
    ContentResolver resolver;
    PlayerDatabaseHelper helper;
    SQLiteDatabase database;

    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String tableName = "_track_downloaded_mp3";


    /**
     * Unlike PlaylistSongStore's reader, this one keeps the download path exactly as stored in the
     * row.
     */
    private ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                song.setDownloadPath(cursor.getString(cursor.getColumnIndex(downloadPathColumn)));
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return songs;
    }

    public Long insert(Song song) {
        ContentValues values = new ContentValues();
        values.put(songIdColumn, song.getId());
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn, song.getArtist());
        values.put(downloadPathColumn, song.getDownloadPath());
        values.put(urlColumn, song.getUrl());
        values.put(lyricsColumn, song.getLyrics());
        return database.insert(tableName, null, values);
    }


    /**
     * Matches q anywhere in the artist or the title: for q "rain" the bound pattern is "%rain%",
     * which matches a title such as "Summer Rain", since SQLite LIKE ignores ASCII case by
     * default. Binding both placeholders keeps q out of the SQL text.
     */
    public ArrayList<Song> search(String q) {
        String query = "SELECT * FROM " + tableName + " WHERE "
                + artistColumn + " LIKE ? OR "
                + titleColumn + " LIKE ? "
                + "ORDER BY " + idColumn + " DESC";
        String pattern = "%" + q + "%";
        Cursor cursor = database.rawQuery(query, new String[]{pattern, pattern});
        ArrayList<Song> playlists = readSongs(cursor);
        return playlists;
    }


    public void open() {
        helper = new PlayerDatabaseHelper(context);
        database = helper.getWritableDatabase();
    }


    /**
     * Deletes the file first, looking up its path while the row still exists; getDownloadPath
     * returns null when the file is already gone, so then only the row is removed. A failure to
     * delete the file is ignored, and the result reflects only whether the row was deleted.
     */
    public boolean deleteSong(int songID) {
        String path = getDownloadPath(songID);
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception ex) {
                }
            }
        }
        return database.delete(tableName, songIdColumn + "=" + songID, null) > 0;
    }


    /**
     * Only the first matching row is used, even if several rows share the song id.
     */
    public String getDownloadPath(int songID) {
        String query = "SELECT * FROM " + tableName + " WHERE "
                + songIdColumn + "='" + songID + "'";
        Cursor cursor = database.rawQuery(query, null);
        // readSongs starts again from the first row and closes the cursor when it is done.
        if (cursor.moveToFirst()) //found one downloaded
        {
            ArrayList<Song> downloads = readSongs(cursor);
            if (downloads.get(0).getDownloadPath() != null) {
                File f = new File(downloads.get(0).getDownloadPath());
                if (f.exists()) {
                    return downloads.get(0).getDownloadPath();
                }
            }
        }
        return null;
    }


    /**
     * The url is bound as a parameter; a null url becomes the text "null" through String.valueOf.
     */
    public String getDownloadPathByUrl(String url) {
        String query = "SELECT * FROM " + tableName + " WHERE "
                + urlColumn + "=?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst()) //found one downloaded
        {
            ArrayList<Song> downloads = readSongs(cursor);
            if (downloads.get(0).getDownloadPath() != null) {
                File f = new File(downloads.get(0).getDownloadPath());
                if (f.exists()) {
                    return downloads.get(0).getDownloadPath();
                }
            }
        }
        return null;
    }


    /**
     * Uses the same checks as getDownloadPath: true only if a row exists, its path is non-null and
     * the file exists.
     */
    public boolean hasDownloadedFile(int songID) {
        String query = "SELECT * FROM " + tableName + " WHERE "
                + songIdColumn + "='" + songID + "'";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) //found one downloaded
        {
            ArrayList<Song> downloads = readSongs(cursor);
            if (downloads.get(0).getDownloadPath() != null)
                if (new File(downloads.get(0).getDownloadPath()).exists()) {
                    return true;
                }
        }
        return false;
    }


    public SongStore(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }


    /**
     * Returns all downloaded songs, highest _id first.
     */
    public ArrayList<Song> getAll() {
        String query = "SELECT * FROM " + tableName + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(query, null);

        ArrayList<Song> songs = readSongs(cursor);
        return songs;
    }


    public void close() {
        if (database != null)
            database.close();
    }

}
