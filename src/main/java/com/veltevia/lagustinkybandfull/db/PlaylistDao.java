/*
 * Stores playlists in a SQLite table reached through PlaylistDbHelper, and reports each playlist's
 * song count by counting rows in the playlist-song table instead of reading the stored _count
 * column. Callers must call open() before any read or write, because database is only assigned
 * there, and call close() when done. getAllPlaylists runs the query and hands the cursor to
 * readPlaylists, which opens a PlaylistSongDao for the whole read and closes it before returning.
 */
package com.veltevia.lagustinkybandfull.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.veltevia.lagustinkybandfull.model.Playlist;

import java.util.ArrayList;

public class PlaylistDao {

    public static String	idColumn        	        = BaseColumns._ID;
    public static String	titleColumn		            = "_title";
    public static String	countColumn	                = "_count";
    public static String	tableName	                = "_track_playlists";

    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;
    PlaylistDbHelper helper;

    public PlaylistDao(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Builds one Playlist per row, starting from the first row, so an empty cursor gives an empty
     * list. Each row costs one extra count query through the PlaylistSongDao opened here.
     */
    private ArrayList<Playlist> readPlaylists(Cursor cursor) {
        PlaylistSongDao playlistSongDao = new PlaylistSongDao(context);
        playlistSongDao.open();
        ArrayList<Playlist> playlists = new ArrayList<>();

        if(cursor.moveToFirst() && cursor != null) {
            do {
                Playlist Playlist = new Playlist();
                int id = cursor.getInt(cursor.getColumnIndex(idColumn));
                String title = cursor.getString(cursor.getColumnIndex(titleColumn));
                // The live row count replaces the _count column, so a playlist with 3 song rows
                // reports 3 whatever _count holds.
                int count = playlistSongDao.countPlaylistSongs(id);

                Log.d("tess",String.valueOf(cursor.getPosition()));
                Playlist.set(id, title, count);
                playlists.add(Playlist);
            } while (cursor.moveToNext());
            cursor.close();
        }
        playlistSongDao.close();
        return playlists;
    }

    public Long insertPlaylist(String title) {
        ContentValues cv = new ContentValues();
        cv.put(titleColumn, title);
        // The stored count starts at 0, and nothing in this class changes it afterwards.
        cv.put(countColumn, 0);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return database.insert(tableName, null, cv);
    }

    public void open() {
        helper = new PlaylistDbHelper(context);
        database = helper.getWritableDatabase();
    }

    public void renamePlaylist(String title, int id){
        // A negative id skips the update without any error or return value.
        if(id >= 0){
            ContentValues cv = new ContentValues();
            cv.put(titleColumn, title);
            database.update(tableName,cv,
                    idColumn + "=" + id,
                    null);
        }
    }

    public boolean deletePlaylist(int id) {
        // Returns true when at least one row was removed. Rows for this playlist in the
        // playlist-song table stay untouched here.
        return database.delete(tableName,idColumn + "=" + id, null) > 0;
    }

    public ArrayList<Playlist> getAllPlaylists() {
        // Orders by highest _id first.
        String query = "SELECT * FROM " + tableName +" ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(query, null);

        return readPlaylists(cursor);
    }

    public void close() {
        if(database != null) {
            database.close();
        }
    }

}
