/*
 * Stores playlists as rows holding an id and a title, and reads them back as PlaylistSummary
 * objects. A caller builds it with a Context, calls open to get a writable database, then inserts,
 * renames, deletes or lists playlists, and calls close when done. Listing opens a
 * PlaylistSongDatabase for the whole conversion, so each summary's song count is worked out from
 * that other table.
 */
package com.veltevia.laguungubandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.laguungubandfull.model.PlaylistSummary;

import java.util.ArrayList;

public class PlaylistDatabase {
    public static String idColumn = "_id";
    public static String titleColumn = "_title";
    public static String countColumn = "_count";
    public static String playlistTable = "_track_playlists";
    /**
     * Both stay null until open runs, and every query method uses database directly, so open must
     * come first.
     */
    PlaylistDbHelper dbHelper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;

    public PlaylistDatabase(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Closes the cursor when it has rows. Each playlist's count is recounted from the
     * playlist-song table, so the _count column written at insert is not read here.
     */
    private ArrayList<PlaylistSummary> toPlaylists(Cursor playlistCursor) {
        PlaylistSongDatabase playlistSongDatabase = new PlaylistSongDatabase(context);
        playlistSongDatabase.open();
        ArrayList<PlaylistSummary> playlists = new ArrayList<>();

        if (playlistCursor.moveToFirst() && playlistCursor != null) {
            do {
                // Set data for each playlist
                PlaylistSummary currentPlaylist = new PlaylistSummary();
                int id = playlistCursor.getInt(playlistCursor.getColumnIndex(idColumn));
                String title = playlistCursor.getString(playlistCursor.getColumnIndex(titleColumn));
                int songCount = playlistSongDatabase.countSongsInPlaylist(id);
                Log.d("tess", String.valueOf(playlistCursor.getPosition()));
                currentPlaylist.setValues(id, title, songCount);

                playlists.add(currentPlaylist);
            } while (playlistCursor.moveToNext());
            playlistCursor.close();
        }
        playlistSongDatabase.close();
        return playlists;
    }

    public Long insertPlaylist(String title) {
        ContentValues values = new ContentValues();
        values.put(titleColumn, title);
        // The count starts at zero, and nothing in this class changes it afterwards.
        values.put(countColumn, 0);
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return database.insert(playlistTable, null, values);

    }

    public void open() {
        dbHelper = new PlaylistDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void renamePlaylist(String title, int id) {
        // A negative id is ignored and the table is left as it was.
        if (id >= 0) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, title);
            database.update(playlistTable, values, idColumn + "=" + id, null);
        }
    }

    /**
     * Removes only the playlist row; its entries in the playlist-song table stay unless
     * removeAllFromPlaylist is also called. Returns true when at least one row matched.
     */
    public boolean deletePlaylist(int playlistId) {
        return database.delete(playlistTable, idColumn + "=" + playlistId, null) > 0;

    }

    public ArrayList<PlaylistSummary> getAllPlaylists() {
        String query = "SELECT * FROM " + playlistTable
                + " ORDER BY " + idColumn + " DESC"
                ;
        Cursor playlistCursor = database.rawQuery(query, null);

        return toPlaylists(playlistCursor);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

}
