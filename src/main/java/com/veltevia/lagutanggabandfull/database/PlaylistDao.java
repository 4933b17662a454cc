/*
 * Stores playlists in their own table through PlaylistDatabaseHelper, while each playlist's song
 * count comes from PlaylistSongDao. Call open() before any insert, rename, delete or query, since
 * each of them uses the database field that open() sets, and call close() afterwards.
 * getAllPlaylists runs the query and hands the cursor to readPlaylists, which builds the Playlist
 * objects.
 */
package com.veltevia.lagutanggabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.veltevia.lagutanggabandfull.model.Playlist;

import java.util.ArrayList;

public class PlaylistDao {

    /**
     * Column names used in the playlist table; _id comes from BaseColumns.
     */
    public static String idColumn = BaseColumns._ID,
            titleColumn = "_title",
            countColumn = "_count";

    public static String playlistTable = "_track_playlists";

    PlaylistDatabaseHelper dbHelper;
    Context context;
    ContentResolver resolver;
    SQLiteDatabase database;

    public PlaylistDao(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Turns each row into a Playlist and asks PlaylistSongDao for the live song count instead of
     * reading the stored _count column. That second DAO is opened and closed within this call, and
     * an empty cursor gives an empty list.
     */
    private ArrayList<Playlist> readPlaylists(Cursor cursor) {
        PlaylistSongDao playlistSongDao = new PlaylistSongDao(context);
        playlistSongDao.open();
        ArrayList<Playlist> playlists = new ArrayList<>();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Playlist playlist = new Playlist();
                int id = cursor.getInt(cursor.getColumnIndex(idColumn));
                String title = cursor.getString(cursor.getColumnIndex(titleColumn));
                int count = playlistSongDao.countSongs(id);
                Log.d("tess",String.valueOf(cursor.getPosition()));
                playlist.setValues(id, title, count);
                playlists.add(playlist);
            } while (cursor.moveToNext());
            cursor.close();
        }
        playlistSongDao.close();
        return playlists;
    }

    public Long insertPlaylist(String title) {
        ContentValues values = new ContentValues();
        values.put(titleColumn, title);
        // The stored count starts at 0, and readPlaylists does not read it back.
        values.put(countColumn, 0);
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return database.insert(playlistTable, null, values);
    }

    public void open() {
        dbHelper = new PlaylistDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void renamePlaylist(String title, int playlistId) {
        // A negative id is skipped, so no row changes.
        if (playlistId >= 0) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, title);
            database.update(playlistTable, values, idColumn + "=" + playlistId, null);
        }
    }

    public boolean deletePlaylist(int playlistId) {
        // True only when at least one row was removed. The playlist's song rows in the other table
        // stay in place; deleteByPlaylist in PlaylistSongDao removes those.
        return database.delete(playlistTable, idColumn + "=" + playlistId, null) > 0;
    }

    public ArrayList<Playlist> getAllPlaylists() {
        // Highest _id first.
        Cursor cursor = database.rawQuery("SELECT * FROM " + playlistTable + " ORDER BY " + idColumn + " DESC", null);
        return readPlaylists(cursor);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

}
