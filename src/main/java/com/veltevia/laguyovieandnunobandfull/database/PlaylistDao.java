/*
 * Stores named playlists in a SQLite table and reads them back as Playlist objects, each with a
 * song count taken from PlaylistSongDao. Callers construct it with a Context, call open() to get a
 * writable database, then use insert, rename, delete or getAll, and call close() at the end. Every
 * data method uses the db field that open() sets. getAll passes its cursor to readPlaylists, which
 * opens its own PlaylistSongDao for the counts and closes it before returning.
 */
package com.veltevia.laguyovieandnunobandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.laguyovieandnunobandfull.model.Playlist;

import java.util.ArrayList;

public class PlaylistDao {
    Context context;
    ContentResolver resolver;
    PlaylistOpenHelper helper;
    SQLiteDatabase db;

    /**
     * Column and table names used by every query in this class, kept public and static so other
     * code can refer to the same names.
     */
    public static String colId = "_id";
    public static String colTitle = "_title";
    public static String colCount = "_count";
    public static String playlistTable = "_track_playlists";

    public PlaylistDao(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Turns each cursor row into a Playlist, in cursor order, and closes the cursor after the last
     * row; an empty cursor gives an empty list.
     */
    private ArrayList<Playlist> readPlaylists(Cursor cursor) {
        PlaylistSongDao playlistSongDao = new PlaylistSongDao(context);
        playlistSongDao.open();

        ArrayList<Playlist> playlists = new ArrayList<>();

        if (cursor.moveToFirst()) {
            if(cursor!=null){
                do {
                    Playlist playlist = new Playlist();
                    int id = cursor.getInt(cursor.getColumnIndex(colId));
                    String title = cursor.getString(cursor.getColumnIndex(colTitle));
                    // the count is computed from the playlist's songs, not read from the stored column
                    int count = playlistSongDao.countSongs(id);

                    Log.d("tess", String.valueOf(cursor.getPosition()));

                    playlist.setValues(id,title,count);
                    playlists.add(playlist);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }

        playlistSongDao.close();

        return playlists;
    }

    /**
     * Adds a playlist whose count column starts at 0 and returns the new row id, or -1 when
     * SQLiteDatabase.insert fails.
     */
    public Long insert(String title){
        ContentValues cv = new ContentValues();
        cv.put(colTitle,title);
        cv.put(colCount,0);

        return db.insert(playlistTable, null, cv);
    }

    public void open(){
        helper = new PlaylistOpenHelper(context);
        db = helper.getWritableDatabase();
    }


    /**
     * The position argument is matched against _id, so rename("Road", 3) changes only the row
     * whose _id is 3; a negative value skips the update.
     */
    public void rename(String newTitle, int position) {
        if (position>=0){
            ContentValues cv = new ContentValues();
            cv.put(colTitle, newTitle);
            db.update(playlistTable, cv, colId+"="+position, null);
        }
    }

    /**
     * Returns true when at least one row with that _id was removed and false when none matched;
     * rows for this playlist in PlaylistSongDao are left as they are.
     */
    public boolean delete(int position) {
        return db.delete(playlistTable, colId+"="+position, null)>0;
    }

    public ArrayList<Playlist> getAll() {
        // Highest _id first.
        String selectAllPlaylist = "SELECT * FROM " + playlistTable + " ORDER BY " + colId + " DESC";
        Cursor cursor = db.rawQuery(selectAllPlaylist, null);

        return readPlaylists(cursor);
    }

    public void close(){
        if (db!=null) db.close();
    }

}
