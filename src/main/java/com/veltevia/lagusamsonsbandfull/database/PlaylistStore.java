/*
 * Saves playlists as rows of id, title and a count column in a SQLite table reached through
 * PlaylistDatabaseHelper, and reads them back as Playlist objects. open() creates the connection
 * that every insert, rename, delete and query uses, so it must run first, and close() ends it.
 * When playlists are read, each one's song count is not taken from the stored count column. It is
 * counted live by asking a PlaylistSongStore how many rows that playlist has in the playlist-songs
 * table.
 */
package com.veltevia.lagusamsonsbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.lagusamsonsbandfull.model.Playlist;

import java.util.ArrayList;

public class PlaylistStore
{
    //field table playlist
    public static String idColumn = "_id";
    public static String titleColumn = "_title";
    public static String countColumn = "_count";
    public static String tableName = "_track_playlists";

    PlaylistDatabaseHelper dbHelper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;

    public PlaylistStore(Context c) {
        context = c;
        resolver = context.getContentResolver();
    }

    /**
     * One PlaylistSongStore is opened for the whole loop, so every row's count reuses one
     * connection, and it is closed afterwards even when the cursor is empty; the cursor itself is
     * closed only when it had at least one row.
     */
    private ArrayList<Playlist> cursorToPlaylists(Cursor cursor) {
        PlaylistSongStore playlistSongStore = new PlaylistSongStore(context);
        playlistSongStore.open();

        ArrayList<Playlist> lPlaylists = new ArrayList<Playlist>();

        if (cursor.moveToFirst() && cursor != null) {
            do {
                Playlist playlist = new Playlist();
                int id = cursor.getInt(cursor.getColumnIndex(idColumn));
                String title = cursor.getString(cursor.getColumnIndex(titleColumn));
                // For example, a playlist with id 3 that has two song rows gets count 2, whatever
                // its _count column holds.
                int count = playlistSongStore.countPlaylistSongs(id);

                Log.d("tess",String.valueOf(cursor.getPosition()));
                playlist.populate(id, title, count);

                lPlaylists.add(playlist);
            } while (cursor.moveToNext());
            cursor.close();
        }

        playlistSongStore.close();
        return lPlaylists;
    }

    public Long insertPlaylist(String title) {
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put(titleColumn, title);
        // Every new playlist stores 0 here, and the read path never uses this column.
        dataToInsert.put(countColumn, 0);
        return database.insert(tableName, null, dataToInsert);
    }

    public void open() {
        dbHelper = new PlaylistDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void renamePlaylist(String title, int id) {
        ContentValues dataToChange;
        // A negative id updates nothing.
        if ( id >= 0) {
            dataToChange = new ContentValues();
            dataToChange.put(titleColumn, title);
            database.update(tableName, dataToChange, idColumn + "=" + id, null);
        }
    }

    /**
     * This removes only the playlist row, and it returns true when at least one row was deleted.
     */
    public boolean deletePlaylist(int id) {
        return database.delete(tableName, idColumn + "=" + id, null) > 0;
    }

    public ArrayList<Playlist> getAllPlaylists() {
        // Rows come newest first by _id.
        String strSQL = "SELECT * FROM " + tableName + " ORDER BY " + idColumn +  " DESC";
        Cursor cursor = database.rawQuery(strSQL, null);
        ArrayList<Playlist> sl = cursorToPlaylists(cursor);
        return sl;
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }
}
