/*
 * Keeps the list of playlists in a SQLite table opened through PlaylistHelper. open() is required
 * before other calls, and close() releases the database. Reads go through readPlaylists, which
 * takes each playlist's song count live from PlaylistSongStore rather than from the stored count
 * column. That way the count stays correct without this table being updated when songs are added
 * or removed.
 */
package com.veltevia.lagupasbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.lagupasbandfull.model.Playlist;

import java.util.ArrayList;

public class PlaylistStore {

    SQLiteDatabase database;
    Context context;
    PlaylistHelper dbHelper;
    ContentResolver resolver;

    public static String idColumn = "_id";
    public static String titleColumn = "_title";
    public static String countColumn = "_count";
    public static String tableName = "_track_playlists";

    public PlaylistStore(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver(); }

    /**
     * One PlaylistSongStore serves the whole loop and is closed afterwards. Each countSongs call
     * runs its own query for that playlist id.
     */
    private ArrayList<Playlist> readPlaylists(Cursor cursor) {
        PlaylistSongStore store = new PlaylistSongStore(context);
        store.open();
        ArrayList<Playlist> lists = new ArrayList<>();
        Playlist list;
        if (cursor.moveToFirst() && cursor != null) {
            do {
                list = new Playlist();
                int id_playlist = cursor.getInt(cursor.getColumnIndex(idColumn));
                String title = cursor.getString(cursor.getColumnIndex(titleColumn));
                int count = store.countSongs(id_playlist);
                Log.d("tess", String.valueOf(cursor.getPosition()));
                list.update(id_playlist, title, count);
                lists.add(list);
            } while (cursor.moveToNext());
            cursor.close();
        }
        store.close();
        return lists;
    }

    /**
     * The count column starts at 0 and nothing here changes it; reads use the live count instead.
     */
    public Long insertPlaylist(String title) {
        ContentValues topic = new ContentValues();
        topic.put(titleColumn, title);
        topic.put(countColumn, 0);
        return database.insert(tableName, null, topic);
    }

    public void open() {
        dbHelper = new PlaylistHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Negative ids are ignored.
     */
    public void renamePlaylist(String title, int id) {
        if (id >= 0) {
            ContentValues args = new ContentValues();
            args.put(titleColumn, title);
            database.update(tableName, args, idColumn + "=" + id, null); } }

    /**
     * Removes only the playlist row. Its songs live in PlaylistSongStore's table, which this
     * method does not touch.
     */
    public boolean deletePlaylist(int idPlaylist) {
        return database.delete(tableName, idColumn + "=" + idPlaylist, null) > 0;
    }

    public ArrayList<Playlist> getAllPlaylists() {
        String selectQuery = "SELECT * FROM " + tableName + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, null);
        return readPlaylists(cursor);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

}
