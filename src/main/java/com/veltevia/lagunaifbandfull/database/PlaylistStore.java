/*
 * Keeps the list of user playlists in its own table, reached through PlaylistDatabaseHelper rather
 * than the helper the song stores use. open() must come before create, rename, delete or getAll,
 * and close() after. getAll converts rows through toPlaylists, which asks PlaylistSongStore for
 * each playlist's song count, so counts reflect the song rows at read time.
 */
package com.veltevia.lagunaifbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.lagunaifbandfull.model.Playlist;

import java.util.ArrayList;

public class PlaylistStore {
    public static String idColumn = "_id";
    public static String titleColumn = "_title";
    /**
     * create writes 0 here and nothing in this class reads it back; counts come from
     * PlaylistSongStore instead.
     */
    public static String countColumn = "_count";
    public static String playlistTable = "_track_playlists";

    SQLiteDatabase db;

    PlaylistDatabaseHelper dbHelper;
    Context context;
    ContentResolver resolver;

    public PlaylistStore(Context context){
        this.context = context;
        resolver = context.getContentResolver();
    }

    // Reads every row of the cursor into playlists with their song counts, and closes it
    private ArrayList<Playlist> toPlaylists(Cursor cursor){
        // Opened once for the whole cursor and closed after the loop, so every count reuses one
        // connection.
        PlaylistSongStore playlistDbService = new PlaylistSongStore(context);
        playlistDbService.open();
        ArrayList<Playlist> playlists = new ArrayList<Playlist>();

        if (cursor.moveToFirst() && cursor != null){
            do {
                Playlist playlist = new Playlist();
                int id = cursor.getInt(cursor.getColumnIndex(idColumn));
                String title = cursor.getString(cursor.getColumnIndex(titleColumn));
                // Each playlist costs one count query plus one downloads lookup per song. For
                // example, three playlists of four songs run 3 count queries and 12 lookups.
                int count = playlistDbService.countInPlaylist(id);

                Log.d("tess",String.valueOf(cursor.getPosition()));

                playlist.setValues(id,title,count);
                playlists.add(playlist);

            } while (cursor.moveToNext());

            cursor.close();
        }

        playlistDbService.close();
        return playlists;
    }

    public Long create(String title){
        ContentValues values = new ContentValues();
        values.put(titleColumn, title);
        values.put(countColumn, 0);

        return db.insert(playlistTable, null, values);
    }

    public void open() {
        dbHelper = new PlaylistDatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    public void rename(String title, int id) {
        // A negative id changes nothing.
        if (id >= 0) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, title);
            String clause = idColumn + "=" + id;
            db.update(playlistTable, values, clause, null);
        }
    }

    public boolean delete(int id) {
        // Removes only the playlist row. Its song entries stay in PlaylistSongStore's table unless
        // removeAllFromPlaylist clears them.
        return db.delete(playlistTable, idColumn +"=" + id, null) > 0;
    }

    public ArrayList<Playlist> getAll() {
        // Returns playlists with the newest first.
        String sql = "SELECT * FROM " + playlistTable + " ORDER BY "+idColumn+" DESC";
        Cursor c = db.rawQuery(sql, null);
        return toPlaylists(c);
    }

    public void close() {
        if (db != null) db.close();
    }
}
