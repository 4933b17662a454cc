/*
 * Keeps the list of playlists in its own table, opened through PlaylistDatabaseHelper, while the
 * songs in each playlist live in PlaylistSongStore. Reading playlists asks PlaylistSongStore for
 * each playlist's size, so the count is computed from membership rows at read time. open() must
 * run before any other call.
 */
package com.veltevia.lagukerispatihbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.lagukerispatihbandfull.model.Playlist;

import java.util.ArrayList;

public class PlaylistStore {

    PlaylistDatabaseHelper dbHelper;
    ContentResolver resolver;
    Context context;
    SQLiteDatabase database;

    public static String idColumn = "_id";
    public static String titleColumn = "_title";
    public static String countColumn = "_count";


    public static String tableName = "_track_playlists";

    public PlaylistStore(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Opens one PlaylistSongStore for the whole loop and closes it afterwards. Each count comes
     * from countPlaylistSongs rather than countColumn, and each row's cursor position is logged
     * under the tag "tess".
     */
    private ArrayList<Playlist> readPlaylists(Cursor c) {
        PlaylistSongStore playlistSongStore = new PlaylistSongStore(this.context);
        playlistSongStore.open();

        ArrayList<Playlist> songs = new ArrayList<>();

        if (c.moveToFirst()) {
            if (c != null) {
                do {
                    Playlist playlist = new Playlist();

                    int id = c.getInt(c.getColumnIndex(idColumn));
                    String title = c.getString(c.getColumnIndex(titleColumn));
                    int count = playlistSongStore.countPlaylistSongs(id);
                    Log.d("tess", String.valueOf(c.getPosition()));

                    playlist.setValues(id, title, count);

                    songs.add(playlist);

                } while (c.moveToNext());
                c.close();
            }
        }

        playlistSongStore.close();

        return songs;
    }

    /**
     * The count column starts at 0 and is not updated by this class. Returns the new row id, or -1
     * on failure.
     */
    public Long insertPlaylist(String title) {
        ContentValues cv = new ContentValues();
        cv.put(titleColumn, title);
        cv.put(countColumn, 0);

        return database.insert(tableName, null, cv);
    }

    public void open() {
        this.dbHelper = new PlaylistDatabaseHelper(context);
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * A negative id does nothing; otherwise only the title of the matching row changes.
     */
    public void renamePlaylist(String title, int id)
    {
        if (id >= 0) {
            ContentValues cv = new ContentValues();
            cv.put(titleColumn, title);

            String where = idColumn + "=" + id;

            database.update(tableName, cv, where, null);
        }
    }

    /**
     * Deletes only the playlist row, returning true if one went; rows in PlaylistSongStore's table
     * keyed by this id are left to removeAllFromPlaylist.
     */
    public boolean deletePlaylist(int id)
    {
        String selectQuery = idColumn + "=" + id;

        return database.delete(tableName, selectQuery, null) > 0;
    }

    public ArrayList<Playlist> getAllPlaylists()
    {
        String selectQuery = "SELECT * FROM " + this.tableName +
                " ORDER BY " + idColumn +" DESC";

        Cursor c = database.rawQuery(selectQuery, null);

        return this.readPlaylists(c);
    }

    public void close() {
        if (this.database != null) {
            this.database.close();
        }
    }

}
