/*
 * Keeps the list of playlists, each with an id and a title, in a table of a PlaylistDbHelper
 * database. The songs of each playlist are held separately by PlaylistSongStore. open must come
 * before the other calls. getAllPlaylists returns PlaylistSummary objects whose song count is
 * worked out on every read by PlaylistSongStore.countSongs, not taken from the stored count
 * column.
 */
package com.veltevia.laguradjabandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.laguradjabandfull.model.PlaylistSummary;

import java.util.ArrayList;

public class PlaylistStore {

    Context context;
    ContentResolver resolver;
    SQLiteDatabase database;
    PlaylistDbHelper dbHelper;

    public static String idColumn = "_id";
    public static String titleColumn = "_title";
    public static String countColumn = "_count";
    public static String playlistTable = "_track_playlists";

    public PlaylistStore(Context c) {
        context = c;
        resolver = context.getContentResolver();
    }

    /**
     * Opens one PlaylistSongStore for the whole read and closes it at the end. countSongs runs a
     * song-table query for each playlist row, so listing 5 playlists runs 5 count queries.
     */
    private ArrayList<PlaylistSummary> readPlaylists(Cursor cursor) {
        PlaylistSongStore playlistSongStore = new PlaylistSongStore(context);
        playlistSongStore.open();

        ArrayList<PlaylistSummary> list = new ArrayList<>();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                PlaylistSummary curPlaylist = new PlaylistSummary();

                int curId = cursor.getInt(cursor.getColumnIndex(idColumn));
                String title = cursor.getString(cursor.getColumnIndex(titleColumn));
                int count = playlistSongStore.countSongs(curId);

                Log.d("tess", String.valueOf(cursor.getPosition()));
                curPlaylist.setAll(curId, title, count);

                list.add(curPlaylist);
            } while (cursor.moveToNext());
            cursor.close();
        }

        playlistSongStore.close();
        return list;
    }

    /**
     * Writes 0 to countColumn, which is never read back because counts are computed in
     * readPlaylists. Returns the new row id, or -1 on failure.
     */
    public Long insertPlaylist(String title) {
        ContentValues values = new ContentValues();

        values.put(titleColumn, title);
        values.put(countColumn, 0);

        return database.insert(playlistTable, null, values);
    }

    public void open() {
        dbHelper = new PlaylistDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void renamePlaylist(String newTitle, int id) {
        // Negative ids are skipped without touching the database.
        if (id >= 0) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, newTitle);
            String selection = idColumn + "=" + id;
            database.update(playlistTable, values, selection, null);
        }
    }

    /**
     * Removes only the playlist row. Its song rows stay in the PlaylistSongStore table until
     * deleteSongsInPlaylist is called with the same id.
     */
    public boolean deletePlaylist(int id) {
        return database.delete(playlistTable, idColumn + "=" + id, null) > 0;
    }

    public ArrayList<PlaylistSummary> getAllPlaylists() {
        String query = "SELECT * FROM " + playlistTable + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(query, null);
        return readPlaylists(cursor);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }
}
