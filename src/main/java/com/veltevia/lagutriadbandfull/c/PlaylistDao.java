/*
 * Stores playlists as title rows in their own SQLite table and reads them back as Playlist
 * objects. A caller constructs it, calls open() to get a writable database, runs inserts, renames,
 * deletes or getAllPlaylists, then calls close(). When reading, song counts do not come from the
 * stored count column. Each playlist's count is computed by opening a PlaylistSongDao and counting
 * that playlist's song rows.
 */
package com.veltevia.lagutriadbandfull.c;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.veltevia.lagutriadbandfull.f.Playlist;

import java.util.ArrayList;

public class PlaylistDao {
    Context context;
    ContentResolver resolver;

    public static String columnId = BaseColumns._ID;
    public static String columnTitle = "_title";
    public static String columnCount = "_count";
    public static String tablePlaylists = "_track_playlists";

    PlaylistDbHelper dbHelper;
    /**
     * Assigned only in open(), so every query or update method needs open() to have been called
     * first.
     */
    SQLiteDatabase database;

    public PlaylistDao(Context c){
        this.context = c;
        this.resolver = context.getContentResolver();
    }

    /**
     * Builds one Playlist per row and queries PlaylistSongDao once per row for its song count.
     * That helper DAO is opened before the loop and closed after it. An empty result gives an
     * empty list.
     */
    private ArrayList<Playlist> cursorToPlaylists(Cursor cursor){
        PlaylistSongDao dao = new PlaylistSongDao(context);
        dao.open();
        ArrayList<Playlist> playlists = new ArrayList<>();

        if (cursor.moveToFirst() && cursor != null) {
            do {
                Playlist playlist = new Playlist();
                int id = cursor.getInt(cursor.getColumnIndex(columnId));
                String name = cursor.getString(cursor.getColumnIndex(columnTitle));
                int songCount = dao.countSongsInPlaylist(id);
                Log.d("tess",String.valueOf(cursor.getPosition()));
                playlist.update(id,name,songCount);

                playlists.add(playlist);
            } while (cursor.moveToNext());
            cursor.close();
        }

        dao.close();
        return playlists;
    }

    /**
     * The count column starts at 0 and nothing here updates it. Returns the new row id, or -1 if
     * the SQLite insert fails.
     */
    public Long insertPlaylist(String title){
        ContentValues values = new ContentValues();
        values.put(columnTitle,title);
        values.put(columnCount, 0);
        return database.insert(tablePlaylists, null, values);
    }


    public void open(){
        dbHelper = new PlaylistDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * A negative id is skipped without touching the database.
     */
    public void renamePlaylist(String newName, int id){
        if (id >= 0) {
            ContentValues values = new ContentValues();
            values.put(columnTitle, newName);
            database.update(tablePlaylists, values, columnId + "=" + id, null);
        }
    }

    /**
     * True only when at least one row was removed. The playlist's song rows are not touched here;
     * deletePlaylistSongs removes them.
     */
    public boolean deletePlaylist(int id){
        return database.delete(tablePlaylists, columnId + "=" + id, null) > 0;
    }

    public ArrayList<Playlist> getAllPlaylists(){
        // Highest _id comes first.
        String sql = "SELECT * FROM " + tablePlaylists + " ORDER BY " + columnId + " DESC";
        return cursorToPlaylists(database.rawQuery(sql, null));
    }

    /**
     * Does nothing if open() was never called.
     */
    public void close(){
        if(database!=null) {
            database.close();
        }
    }

}
