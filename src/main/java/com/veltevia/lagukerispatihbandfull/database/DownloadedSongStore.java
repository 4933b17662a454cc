/*
 * Persists downloaded songs in one SQLite table and answers questions about them: listing all
 * rows, searching by artist or title, finding a song's local file, and deleting both the row and
 * its file. open() must run before any other call, because every query goes through the database
 * handle it creates, and close() releases that handle. Each query builds a Cursor that readSongs
 * turns into Song objects. Path lookups also check the disk, so a row whose file has vanished is
 * treated as not downloaded.
 */
package com.veltevia.lagukerispatihbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagukerispatihbandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class DownloadedSongStore {

    PlayerDatabaseHelper dbHelper;
    ContentResolver resolver;
    Context context;
    SQLiteDatabase database;

    /**
     * idColumn is used only for ordering; rows are matched on songIdColumn, which holds the Song's
     * own id.
     */
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";


    public static String tableName = "_track_downloaded_mp3";

    public DownloadedSongStore(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Rewinds the cursor to its first row, maps every row to a Song, and closes the cursor after
     * the last row; an empty cursor gives an empty list. A caller's earlier moveToFirst does not
     * change which rows are read.
     */
    private ArrayList<Song> readSongs(Cursor c) {


        ArrayList<Song> songs = new ArrayList<>();

        if (c.moveToFirst()) {
            if (c != null) {
                do {
                    Song song = new Song();

                    // Song.getId therefore returns the value stored in _id_lagu, never the row's
                    // _id.
                    song.setId(c.getInt(c.getColumnIndex(songIdColumn)));
                    song.setTitle(c.getString(c.getColumnIndex(titleColumn)));
                    song.setLyrics(c.getString(c.getColumnIndex(lyricsColumn)));
                    song.setArtist(c.getString(c.getColumnIndex(artistColumn)));
                    song.setDownloadPath(c.getString(c.getColumnIndex(downloadPathColumn)));
                    song.setUrl(c.getString(c.getColumnIndex(urlColumn)));


                    songs.add(song);

                } while (c.moveToNext());
                c.close();
            }
        }

        return songs;
    }

    /**
     * Writes one row from the song's fields and returns the new row id, or -1 when
     * SQLiteDatabase.insert fails. Nothing here prevents a second row with the same song id, and a
     * null id is stored as SQL NULL.
     */
    public Long insertSong(Song s) {
        ContentValues cv = new ContentValues();

        cv.put(songIdColumn, s.getId());
        cv.put(titleColumn, s.getTitle());
        cv.put(artistColumn, s.getArtist());
        cv.put(downloadPathColumn, s.getDownloadPath());
        cv.put(urlColumn, s.getUrl());
        cv.put(lyricsColumn, s.getLyrics());
        return database.insert(tableName, null, cv);
    }




    /**
     * Matches rows whose artist or title contains the query anywhere, newest row id first; for
     * example "rock" becomes the pattern "%rock%", bound to both placeholders. SQLite's LIKE
     * ignores ASCII letter case by default.
     */
    public ArrayList<Song> searchSongs(String query)
    {
        String selectQuery = "SELECT * FROM " + tableName
                + " WHERE " + artistColumn + " LIKE ?" +
                " OR " + titleColumn + " LIKE ?" +
                " ORDER BY " + idColumn +" DESC";

        String pattern = "%" + query + "%";

        Cursor c = database.rawQuery(selectQuery, new String[]{pattern, pattern});

        return this.readSongs(c);
    }

    public void open() {
        this.dbHelper = new PlayerDatabaseHelper(context);
        this.database = dbHelper.getWritableDatabase();
    }



    /**
     * The path must be looked up before the row is deleted, because it is read from that row.
     * findDownloadPathById already returns null when the file is missing, so the file step is
     * skipped in that case. Any failure while deleting the file is ignored, and the row delete
     * still runs. Returns true when at least one row with this song id was removed.
     */
    public boolean deleteSong(int id)
    {
        String path = this.findDownloadPathById(id);
        if (path != null) {

            File f = new File(path);

            if (f.exists()) {
                try {
                    f.delete();

                } catch (Exception e) {

                }
            }
        }

        return database.delete(tableName, songIdColumn + "=" + id, null) > 0;
    }

    /**
     * Returns the path from the first row for this song id only if that path is non-null and a
     * file exists there. Otherwise it returns null, including when no row exists; a row pointing
     * at a deleted file also gives null.
     */
    public String findDownloadPathById(int id)
    {
        String selectQuery = "SELECT * FROM " + tableName
                + " WHERE " + songIdColumn + "='" +
                id + "'";

        Cursor c = database.rawQuery(selectQuery, null);

        String out = null;

        if (c.moveToFirst()) {
            ArrayList<Song> songs = this.readSongs(c);

            Song song = songs.get(0);

            if (song.getDownloadPath() != null) {
                File f = new File(song.getDownloadPath());

                if (f.exists()) {
                    out = song.getDownloadPath();
                }
            }

        }

        return out;
    }

    /**
     * Applies the same checks as findDownloadPathById, but matches on the exact url string; a null
     * url is bound as the text "null".
     */
    public String findDownloadPathByUrl(String url)
    {
        String selectQuery = "SELECT * FROM " + tableName
                + " WHERE " + urlColumn + "=?";

        Cursor c = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});

        String out = null;

        if (c.moveToFirst()) {
            ArrayList<Song> songs = this.readSongs(c);

            Song song = songs.get(0);

            if (song.getDownloadPath() != null) {
                File f = new File(song.getDownloadPath());

                if (f.exists()) {
                    out = song.getDownloadPath();
                }
            }

        }

        return out;
    }

    public ArrayList<Song> getAllSongs()
    {
        String selectQuery = "SELECT * FROM " + this.tableName +
                " ORDER BY " + idColumn +" DESC";

        Cursor c = database.rawQuery(selectQuery, null);

        return this.readSongs(c);
    }

    public void close() {
        if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * True only when a row exists for this id, its path is non-null, and the file is on disk; the
     * first matching row decides.
     */
    public boolean hasDownloadedSong(int id)
    {
        String selectQuery = "SELECT * FROM " + tableName
                + " WHERE " + songIdColumn + "='" +
                id + "'";

        Cursor c = database.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            ArrayList<Song> songs = this.readSongs(c);

            Song song = songs.get(0);

            if (song.getDownloadPath() != null) {
                File f = new File(song.getDownloadPath());

                return f.exists();
            }
        }

        return false;
    }
}
