/*
 * Stores user playlists in a SQLite table reached through PlaylistDbHelper and builds PlaylistItem
 * lists whose song counts come from PlaylistSongDao. Callers must call open before any query or
 * write, because it creates the helper and the writable database that every other method uses, and
 * call close when done. getAllPlaylists reads the rows with the highest _id first and hands the
 * cursor to cursorToPlaylists, which opens its own PlaylistSongDao to count each playlist's songs
 * and closes it afterwards.
 */
package com.veltevia.laguwayangfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.laguwayangfull.model.PlaylistItem;

import java.util.ArrayList;

public class PlaylistDao {
    PlaylistDbHelper databaseHelper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;
    public static String ID = "_id";
    public static String TITLE = "_title";
    public static String COUNT = "_count";
    public static String TABLE_NAME = "_track_playlists";

    public PlaylistDao(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Maps each row to a PlaylistItem, taking the count from PlaylistSongDao.countSongs rather
     * than the stored _count column, so the number matches the rows in the playlist-song table at
     * read time; an empty cursor yields an empty list.
     */
    private ArrayList<PlaylistItem> cursorToPlaylists(Cursor cursor){
        PlaylistSongDao playlistSongDao = new PlaylistSongDao(context);
        playlistSongDao.open();
        ArrayList<PlaylistItem> playlistItems =new ArrayList<PlaylistItem>();
        if(cursor.moveToFirst() && cursor != null){
            do {
                PlaylistItem playlistItem = new PlaylistItem();
                int id = cursor.getInt(cursor.getColumnIndex(ID));
                String title = cursor.getString(cursor.getColumnIndex(TITLE));
                int count = playlistSongDao.countSongs(id);
                Log.d("tess",String.valueOf(cursor.getPosition()));
                playlistItem.setValues(id, title, count);
                playlistItems.add(playlistItem);
            } while (cursor.moveToNext());
            cursor.close();
        }
        playlistSongDao.close();
        return playlistItems;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 if the insert fails; a new
     * playlist starts with a stored count of 0.
     */
    public Long insertPlaylist(String title){
        ContentValues values = new ContentValues();
        values.put(TITLE, title);
        values.put(COUNT, 0);
        return database.insert(TABLE_NAME, null, values);
    }

    public void open(){
        databaseHelper = new PlaylistDbHelper(context);
        database = databaseHelper.getWritableDatabase();
    }

    /**
     * Negative ids are ignored without touching the database.
     */
    public void renamePlaylist(String newTitle, int id) {
        if(id>=0) {
            ContentValues values = new ContentValues();
            values.put(TITLE, newTitle);
            database.update(TABLE_NAME, values, ID + "=" + id, null);
        }

    }

    /**
     * True only when at least one row was removed; this method does not touch the playlist-song
     * table.
     */
    public boolean deletePlaylist(int id) {
        return database.delete(TABLE_NAME, ID+ "=" + id, null) > 0;
    }

    public ArrayList<PlaylistItem> getAllPlaylists(){
        String query = "SELECT * FROM "+TABLE_NAME
                +" ORDER BY "+ID+" DESC";
        Cursor cursor = database.rawQuery(query, null);
        return cursorToPlaylists(cursor);
    }

    public void close() {
        if(database!=null) {
            database.close();
        }
    }
}
