/*
 * Keeps playlist rows (id, title, count) in a table reached through PlaylistDatabaseHelper and
 * turns them into Playlist objects. open() must run before any query or write, because every such
 * method uses the database field that open() sets, and close() ends that connection. When
 * playlists are listed, each count is not read from the stored count column but recomputed by
 * asking PlaylistSongDao how many song rows carry that playlist id; in this class only
 * insertPlaylist writes that column, with 0.
 */
package com.veltevia.lagunidjibandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.veltevia.lagunidjibandfull.model.Playlist;

import java.util.ArrayList;

public class PlaylistDao {

    /**
     * Public and static, so every instance and other classes share these names; changing one
     * changes the table or column every query here uses.
     */
    static public String tableName = "_track_playlists";
    static public String columnId = BaseColumns._ID;
    static public String columnTitle = "_title";
    static public String columnCount = "_count";

    PlaylistDatabaseHelper helper;
    SQLiteDatabase database;
    ContentResolver resolver;
    Context context;

    public PlaylistDao(Context con) {
        context = con;
        resolver = con.getContentResolver();
    }


    /**
     * Opens a PlaylistSongDao for the whole loop and closes it at the end, and each row costs one
     * countSongs call, which itself reads every song row of that playlist.
     */
    private ArrayList<Playlist> readPlaylists(Cursor cursor) {
        PlaylistSongDao dao = new PlaylistSongDao(context);
        dao.open();
        ArrayList<Playlist> result = new ArrayList<>();
        if (cursor.moveToFirst()) {
            if (cursor != null) {
                do {
                    Playlist playlist = new Playlist();
                    int id = cursor.getInt(cursor.getColumnIndex(columnId));
                    String title = cursor.getString(cursor.getColumnIndex(columnTitle));
                    // The count comes from the song table, e.g. a playlist with three song rows
                    // gets 3 whatever its own count column holds.
                    int count = dao.countSongs(id);
                    Log.d("tess", String.valueOf(cursor.getPosition()));
                    playlist.set(id,title,count);
                    result.add(playlist);
                } while (cursor.moveToNext());
                cursor.close();
            }

        }
        dao.close();
        return result;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public Long insertPlaylist(String title) {
        ContentValues values = new ContentValues();
        values.put(columnTitle, title);
        values.put(columnCount, 0);
        return database.insert(tableName, null, values);

    }


    public void open() {
        helper = new PlaylistDatabaseHelper(context);
        database = helper.getWritableDatabase();
    }


    /**
     * A negative id returns without touching the database; an id with no row updates nothing.
     */
    public void renamePlaylist(String title, int id) {
        if (id >= 0) {
            ContentValues args = new ContentValues();
            args.put(columnTitle, title);
            database.update(tableName, args, columnId + "=" + id, null);
        }
    }


    /**
     * True only when at least one row was removed; the playlist's song rows live in
     * PlaylistSongDao's table and are not touched here.
     */
    public boolean deletePlaylist(int idPlaylist) {
        return database.delete(tableName, columnId + "=" + idPlaylist, null) > 0;
    }


    /**
     * Highest id first, each playlist with its count filled through readPlaylists.
     */
    public ArrayList<Playlist> getAllPlaylists() {
        String selectQuery = "SELECT * FROM " + tableName +
                " ORDER BY " + columnId + " DESC";
        return readPlaylists(database.rawQuery(selectQuery, null));
    }


    /**
     * Does nothing if open() was never called, since database is then still null.
     */
    public void close() {
        if (database != null) {
            database.close();
        }
    }

}
