/*
 * Keeps the table of downloaded tracks and ties each row to a file on disk. After open() obtains
 * the database from PlayerDbHelper, every query goes through db, and close() releases it. Path
 * lookups and isDownloaded report a track only if its row exists and its file is still present.
 * delete removes the file before removing the row. PlaylistSongDao reuses findDownloadPathById to
 * give playlist songs their current paths.
 */
package com.veltevia.lagust12bandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagust12bandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class SongDao {
    /**
     * Rows are keyed by the song-id column for lookups and deletes, while _id only sets the order
     * of results.
     */
    public static String tableName = "_track_downloaded_mp3";
    public static String columnId = "_id";
    public static String columnSongId = "_id_lagu";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyrics = "_lirik";

    PlayerDbHelper dbHelper;
    SQLiteDatabase db;
    ContentResolver resolver;

    Context context;

    public SongDao(Context ctx) {
        context = ctx;
        resolver = ctx.getContentResolver();

    }

    /**
     * Maps every row to a Song, reading the path from this table. It closes the cursor only when
     * the cursor had at least one row.
     */
    private ArrayList<Song> toSongList(Cursor cursor) {
        ArrayList<Song> rs = new ArrayList<Song>();

        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song s = new Song();
                s.setId(
                        cursor.getInt(cursor.getColumnIndex(columnSongId))
                );
                s.setTitle(
                        cursor.getString(cursor.getColumnIndex(columnTitle))
                );
                s.setLyrics(
                        cursor.getString(cursor.getColumnIndex(columnLyrics))
                );
                s.setArtist(
                        cursor.getString(cursor.getColumnIndex(columnArtist))
                );
                s.setDownloadPath(
                        cursor.getString(cursor.getColumnIndex(columnDownloadPath))
                );
                s.setUrl(
                        cursor.getString(cursor.getColumnIndex(columnUrl))
                );
                rs.add(s);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return rs;

    }

    public Long insert(Song track) {
        ContentValues cv = new ContentValues();
        cv.put(columnSongId, track.getId());
        cv.put(columnTitle, track.getTitle());
        cv.put(columnArtist, track.getArtist());
        cv.put(columnDownloadPath, track.getDownloadPath());
        cv.put(columnUrl, track.getUrl());
        cv.put(columnLyrics, track.getLyrics());
        // Returns the new row id, or -1 on failure. No check is made for an existing row with the
        // same song id.
        return db.insert(tableName, null, cv);
    }

    public ArrayList<Song> search(String keyword) {
        String query = "SELECT * FROM " + tableName + " WHERE " + columnArtist + " LIKE ? OR " + columnTitle + " LIKE ? ORDER BY " + columnId + " DESC";
        // Matches the keyword anywhere in the artist or the title. For example, "rain" gives the
        // pattern "%rain%", which matches a title such as "Rainbow" because SQLite's LIKE ignores
        // ASCII case. The pattern is bound as a parameter, so the keyword is never spliced into
        // the SQL.
        String pattern = "%" + keyword + "%";
        Cursor c = db.rawQuery(query, new String[]{pattern, pattern});
        return toSongList(c);

    }

    public void open() {
        dbHelper = new PlayerDbHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Deletes the file on disk first, then the row(s) with this song id. Returns true only if a
     * row was removed.
     */
    public boolean delete(int id) {
        // The path is null when the file is already gone, which skips the file step and still
        // removes the row.
        String path = findDownloadPathById(id);
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                try {
                    // An exception while deleting the file is swallowed so that the row is still
                    // removed.
                    f.delete();
                } catch (Exception err) {

                }
            }
        }
        return db.delete(tableName, columnSongId + "=" + id, null) > 0;
    }

    /**
     * Uses only the first matching row and returns its path only when that file still exists; a
     * missing row, a null path or a deleted file all give null.
     */
    public String findDownloadPathById(int id) {

        String query = "SELECT * FROM " + tableName + " WHERE " + columnSongId + "='" + id + "'";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            // toSongList moves to the first row again and closes the cursor once it has read it.
            ArrayList<Song> rs = toSongList(c);
            Song sng = rs.get(0);
            if (sng.getDownloadPath() != null) {
                File f = new File(sng.getDownloadPath());
                if (f.exists()) {
                    return sng.getDownloadPath();
                }
            }
        }
        return null;

    }

    public String findDownloadPathByUrl(String url) {

        String query = "SELECT * FROM " + tableName + " WHERE " + columnUrl + "=?";
        // A null url becomes the string "null" here, which normally matches no row.
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(url)});

        if (c.moveToFirst()) {
            ArrayList<Song> rs = toSongList(c);

            Song sng = rs.get(0);
            if (sng.getDownloadPath() != null) {
                File f = new File(sng.getDownloadPath());
                if (f.exists()) {
                    return sng.getDownloadPath();
                }
            }
        }
        return null;

    }

    public ArrayList<Song> getAll() {
        // Returns every downloaded track, highest _id first, including rows whose files may have
        // been deleted.
        String query = "SELECT * FROM " + tableName + " ORDER BY " + columnId + " DESC";
        Cursor c = db.rawQuery(query, null);
        return toSongList(c);
    }

    public void close() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Applies the same first-row and file-existence test as findDownloadPathById but returns a
     * boolean. For example, it returns false once the file has been removed outside the app.
     */
    public boolean isDownloaded(int id) {

        String query = "SELECT * FROM " + tableName + " WHERE " + columnSongId + "='" + id + "'";
        Cursor c = db.rawQuery(query, null);
        boolean fileExists = false;

        if (c.moveToFirst()) {
            ArrayList<Song> rs = toSongList(c);
            Song track = rs.get(0);
            if (track.getDownloadPath() != null) {
                File f = new File(track.getDownloadPath());
                if (f.exists()) {
                    fileExists = true;
                }
            }
        }

        return fileExists;
    }
}
