/*
 * Keeps the table of user playlists in SQLite. open() creates the helper and the writable database
 * that the insert, rename, delete and list methods use, so it has to run first, and close() ends
 * it. Listing goes through toPlaylistList, which asks a PlaylistSongDao for each playlist's song
 * count instead of reading the stored count column.
 */
package com.veltevia.lagugeishabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.lagugeishabandfull.model.PlaylistEntry;

import java.util.ArrayList;

public class PlaylistDao {
    Context context;
    PlaylistDbHelper dbHelper;
    /**
     * Null until open() is called, and every query method dereferences it.
     */
    SQLiteDatabase database;
    ContentResolver contentResolver;
    public static String columnId = "_id";
    public static String columnTitle = "_title";
    public static String columnCount = "_count";
    public static String tableName = "_track_playlists";

    public PlaylistDao(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }


    /**
     * Builds one PlaylistEntry per row. A second DAO stays open for the whole loop because each
     * row runs its own count query, and it is closed before returning. An empty cursor skips the
     * loop and gives an empty list.
     */
    private ArrayList<PlaylistEntry> toPlaylistList(Cursor cursor) {
        PlaylistSongDao playlistDao = new PlaylistSongDao(context);
        playlistDao.open();

        ArrayList<PlaylistEntry> playlistEntries = new ArrayList<>();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                PlaylistEntry playlistEntry = new PlaylistEntry();
                int playlistId = cursor.getInt(cursor.getColumnIndex(columnId));
                String name = cursor.getString(cursor.getColumnIndex(columnTitle));
                int count = playlistDao.countPlaylistSongs(playlistId);
                Log.d("tess", String.valueOf(cursor.getPosition()));
                playlistEntry.setValues(playlistId, name, count);
                playlistEntries.add(playlistEntry);
            } while (cursor.moveToNext());
            cursor.close();
        }
        playlistDao.close();
        return playlistEntries;
    }


    public Long insertPlaylist(String title) {
        ContentValues newValues = new ContentValues();
        newValues.put(columnTitle, title);
        // The stored count starts at 0 and is never read back; getAllPlaylists computes the counts
        // live.
        newValues.put(columnCount, 0);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        return database.insert(tableName, null, newValues);
    }


    public void open() {
        dbHelper = new PlaylistDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void renamePlaylist(String title, int id) {
        // A negative id writes nothing.
        if (id >= 0) {
            ContentValues newValues = new ContentValues();
            newValues.put(columnTitle, title);
            database.update(tableName, newValues, columnId + "=" + id, null);
        }
    }

    public boolean deletePlaylist(int id) {
        // Only this table's row goes; the playlist's songs are removed through
        // PlaylistSongDao.deleteSongsInPlaylist.
        return database.delete(tableName, columnId + "=" + id, null) > 0;
    }

    public ArrayList<PlaylistEntry> getAllPlaylists() {
        String selectQuery = "SELECT * FROM " + tableName + " ORDER BY " + columnId + " DESC";
        return toPlaylistList(database.rawQuery(selectQuery, null));
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

}
