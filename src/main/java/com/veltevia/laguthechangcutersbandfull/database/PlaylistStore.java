/*
 * Stores playlist titles and builds summaries that carry a song count. The count is not read from
 * the _count column: insert writes 0 there, and readPlaylists asks PlaylistSongStore.countSongs
 * for each playlist instead. open() must come before insert, update, delete or getAll, and close()
 * after them.
 */
package com.veltevia.laguthechangcutersbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.laguthechangcutersbandfull.model.PlaylistSummary;

import java.util.ArrayList;

public class PlaylistStore {
    Context context;
    ContentResolver resolver;
    PlaylistDatabaseHelper helper;
    SQLiteDatabase database;

    public static String idColumn = "_id";
    public static String titleColumn = "_title";
    public static String countColumn = "_count";
    public static String tableName = "_track_playlists";

    /**
     * Opens a PlaylistSongStore for the whole loop so that each row can be counted, then closes it
     * after the cursor is read.
     */
    private ArrayList<PlaylistSummary> readPlaylists(Cursor cursor) {

        PlaylistSongStore playlistSongStore = new PlaylistSongStore(context);
        playlistSongStore.open();

        ArrayList<PlaylistSummary> playlistSummaryList = new ArrayList<>();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                PlaylistSummary playlistSummary = new PlaylistSummary();

                int id = cursor.getInt(cursor.getColumnIndex(idColumn));
                String nama = cursor.getString(cursor.getColumnIndex(titleColumn));
                // Runs a separate query for every playlist, so listing ten playlists runs ten
                // count queries.
                int count = playlistSongStore.countSongs(id);
                // Logs the zero-based cursor position of each row.
                Log.d("tess",String.valueOf(cursor.getPosition()));
                playlistSummary.setValues(id,nama,count);
                playlistSummaryList.add(playlistSummary);

            } while (cursor.moveToNext());
            cursor.close();
        }
        playlistSongStore.close();
        return playlistSummaryList;
    }

    public PlaylistStore(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }


    /**
     * Starts the stored count at 0 and returns the new row id, or -1 if the insert fails.
     */
    public Long insert(String title) {
        ContentValues values = new ContentValues();
        values.put(titleColumn, title);
        values.put(countColumn, 0);
        return database.insert(tableName, null, values);
    }


    public void open() {
        helper = new PlaylistDatabaseHelper(context);
        database = helper.getWritableDatabase();
    }


    /**
     * A negative id returns without updating anything.
     */
    public void updateTitle(String title, int id) {
        if (id < 0)
            return;
        ContentValues values = new ContentValues();
        values.put(titleColumn, title);
        database.update(tableName, values, idColumn + "=" + id, null);
    }

    /**
     * Removes only the playlist row; its song rows in PlaylistSongStore's table stay until
     * deleteByPlaylist is called.
     */
    public boolean delete(int id) {
        return database.delete(tableName, idColumn + "=" + id, null) > 0;
    }


    /**
     * Playlists are listed highest _id first.
     */
    public ArrayList<PlaylistSummary> getAll() {
        String query = "SELECT * FROM " + tableName + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(query, null);

        ArrayList<PlaylistSummary> playlistSummaries = readPlaylists(cursor);

        return playlistSummaries;
    }


    public void close() {
        if (database != null)
            database.close();
    }

}
