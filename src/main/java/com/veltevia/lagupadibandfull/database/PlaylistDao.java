/*
 * Stores playlists (id and title) in a SQLite table reached through PlaylistDatabaseHelper and
 * reads them back as Playlist objects. open() must run before any insert, rename, delete or query,
 * because those use the database field that open() sets; close() releases it afterwards. When
 * listing, each playlist's count is not read from its stored count column but recomputed through a
 * PlaylistSongDao that is opened for the whole list and queried once per playlist.
 */
package com.veltevia.lagupadibandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.lagupadibandfull.model.Playlist;

import java.util.ArrayList;

public class PlaylistDao {
    public static String idColumn = "_id";
    public static String titleColumn = "_title";
    public static String countColumn = "_count";
    public static String tableName = "_track_playlists";

    Context context;
    ContentResolver contentResolver;
    SQLiteDatabase database;
    PlaylistDatabaseHelper databaseHelper;

    public PlaylistDao(Context context){
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Builds one Playlist per row, opening a PlaylistSongDao for the duration so each row can be
     * counted. An empty cursor yields an empty list, and the song DAO is closed in both cases.
     */
    private ArrayList<Playlist> cursorToList(Cursor cursor){
        PlaylistSongDao playlistSongDao = new PlaylistSongDao(context);
        playlistSongDao.open();

        ArrayList<Playlist> playlists = new ArrayList<>();
        Playlist playlist;

        if(cursor.moveToFirst()) {
            if (cursor != null) {
                do {
                    playlist = new Playlist();
                    int id = cursor.getInt(cursor.getColumnIndex(idColumn));
                    String title = cursor.getString(cursor.getColumnIndex(titleColumn));
                    // The count comes from the song table, not from countColumn; a playlist with
                    // three song rows reports 3 even though its stored count stays 0.
                    int count = playlistSongDao.countSongsInPlaylist(id);
                    Log.d("tess", String.valueOf(cursor.getPosition()));
                    playlist.setValues(id, title, count);
                    playlists.add(playlist);

                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        playlistSongDao.close();
        return playlists;
    }

    public Long insertPlaylist(String title){
        ContentValues contentv = new ContentValues();
        contentv.put(titleColumn, title);
        // Every new playlist is stored with count 0, and nothing in this class updates that column
        // later.
        contentv.put(countColumn, 0);

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long id = database.insert(tableName, null, contentv);
        return id;
    }

    public void open(){
        databaseHelper = new PlaylistDatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();
    }

    public void renamePlaylist(String newTitle, int id){
        // A negative id skips the update entirely, so nothing is changed and no error is reported.
        if(id >= 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(titleColumn, newTitle);
            database.update(tableName, contentValues, idColumn + "=" + id, null);
        }
    }

    /**
     * Removes only the playlist row; its song entries live in PlaylistSongDao's table and need
     * deleteByPlaylist there.
     */
    public boolean deletePlaylist(int id){
        boolean deleted = false;
        // True only when at least one row matched the id.
        if(database.delete(tableName, idColumn+"="+id, null) > 0){
            deleted = true;
        }
        return deleted;

    }

    public ArrayList<Playlist> getAllPlaylists(){
        ArrayList<Playlist> playlists;
        // Highest id first.
        String query = "SELECT * FROM "+tableName+" ORDER BY "+idColumn+" DESC";
        Cursor cursor = database.rawQuery(query, null);

        playlists = cursorToList(cursor);

        return playlists;
    }

    public void close(){
        // Does nothing if open() was never called.
        if(database != null)
            database.close();
    }

}
