/*
 * Reads and writes the playlist table through a SQLiteDatabase that open() obtains from
 * PlaylistDbHelper; open() must run before any query, and close() must run after. getAll turns
 * rows into Playlist objects. Each song count comes from PlaylistSongDao rather than from the
 * stored count column. Deleting a playlist here leaves its song rows in place.
 */
package com.veltevia.lagust12bandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.lagust12bandfull.model.Playlist;

import java.util.ArrayList;

public class PlaylistDao {
    public static String tableName = "_track_playlists";
    public static String columnId = "_id";
    public static String columnTitle = "_title";
    public static String columnCount = "_count";
    PlaylistDbHelper dbHelper;
    SQLiteDatabase db;
    Context context;
    ContentResolver resolver;

    public PlaylistDao(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Opens its own PlaylistSongDao for the lifetime of the call and closes it afterwards, so a
     * counting query runs once per playlist row.
     */
    private ArrayList<Playlist> toPlaylistList(Cursor cursor) {
        PlaylistSongDao playlistSongLib = new PlaylistSongDao(context);
        playlistSongLib.open();
        ArrayList<Playlist> playlists = new ArrayList<Playlist>();

        // An empty cursor fails moveToFirst, so the result is an empty list.
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Playlist p = new Playlist();


                int playlistId = cursor.getInt(cursor.getColumnIndex(columnId));
                String playlistTitle = cursor.getString(cursor.getColumnIndex(columnTitle));
                // The count comes from live link rows. For a playlist holding 3 songs, populate
                // receives 3 even though its _count column still holds 0.
                int numberOfSongs = playlistSongLib.countByPlaylist(playlistId);
                Log.d("tess", String.valueOf(cursor.getPosition()));
                p.populate(playlistId, playlistTitle, numberOfSongs);

                playlists.add(p);
            } while (cursor.moveToNext());

            cursor.close();
        }
        playlistSongLib.close();
        return playlists;

    }

    /**
     * The count column always starts at 0, and nothing in this class updates it. Returns the new
     * row id, or -1 if SQLiteDatabase.insert fails.
     */
    public Long insert(String title) {
        ContentValues cv = new ContentValues();
        cv.put(columnTitle, title);
        cv.put(columnCount, 0);

        return db.insert(tableName, null, cv);
    }

    /**
     * Sets db; every query method dereferences it, so they all need this call first.
     */
    public void open() {
        dbHelper = new PlaylistDbHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    public void rename(String title, int id) {
        // A negative id makes rename do nothing, with no error.
        if (id >= 0) {
            ContentValues cv = new ContentValues();
            cv.put(columnTitle, title);
            db.update(tableName, cv, columnId + "=" + id, null);
        }
    }

    /**
     * Returns true only when at least one row was removed; the playlist's songs must be removed
     * separately through PlaylistSongDao.deleteByPlaylist.
     */
    public boolean delete(int id) {
        return db.delete(tableName, columnId + "=" + id, null) > 0;
    }

    public ArrayList<Playlist> getAll() {
        // Rows come back highest _id first.
        String query = "SELECT * FROM " + tableName + " ORDER BY " + columnId + " DESC";
        Cursor c = db.rawQuery(query, null);

        return toPlaylistList(c);
    }

    public void close() {
        if (db != null) {
            db.close();
        }
    }


}
