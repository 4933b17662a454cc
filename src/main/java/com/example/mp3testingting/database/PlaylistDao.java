/*
 * Stores playlists in a SQLite table, through a writable database taken from PlaylistDbHelper, and
 * builds AlbumPlaylist objects whose song counts come from PlaylistSongDao. Callers must call
 * open() before any query or write, because database stays null until then, and close()
 * afterwards. getAllPlaylists runs the query and hands the cursor to readPlaylists, which opens
 * and closes its own PlaylistSongDao to get the counts.
 */
package com.example.mp3testingting.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.mp3testingting.model.AlbumPlaylist;

import java.util.ArrayList;

public class PlaylistDao {
    /**
     * Column and table names are static but not final, so assigning any of them changes every
     * later query built from it.
     */
    public static  String idColumn = "_id";
    public static  String titleColumn = "_title";
    public static  String countColumn = "_count";

    public static  String tableName = "_track_playlists";

    Context context;
    ContentResolver resolver;
    SQLiteDatabase database;
    PlaylistDbHelper dbHelper;

    public PlaylistDao(Context context){
        this.context = context;
        resolver = this.context.getContentResolver();
    }

    /**
     * Walks the cursor from its first row and builds one AlbumPlaylist per row. The stored count
     * column is never read: the count is recomputed by countSongs for each id, so a playlist with
     * three linked song rows gets count 3. A cursor with no rows gives an empty list.
     */
    private ArrayList<AlbumPlaylist> readPlaylists(Cursor c) {
        PlaylistSongDao playlistSongDao = new PlaylistSongDao(context);
        playlistSongDao.open();
        ArrayList<AlbumPlaylist> playlists = new ArrayList<AlbumPlaylist>();
        if( c.moveToFirst() ) {
            if(c != null) {
                do {

                    AlbumPlaylist album = new AlbumPlaylist();
                    int id = c.getInt(c.getColumnIndex(idColumn));
                    String title = c.getString(c.getColumnIndex(titleColumn));
                    int count = playlistSongDao.countSongs(id);
                    Log.d("tess", String.valueOf(c.getPosition()));
                    album.update(id, title, count);
                    playlists.add(album);

                } while (c.moveToNext());
                c.close();
            }
        }

        playlistSongDao.close();
        return playlists;
    }

    /**
     * Inserts a row with the given title and a count of zero, and returns SQLite's new row id, or
     * -1 when the insert fails.
     */
    public Long addPlaylist(String title){
        ContentValues cv = new ContentValues();
        cv.put(titleColumn, title);
        cv.put(countColumn,0);
        return  database.insert(tableName, null, cv);
    }

    public void open(){
        dbHelper = new PlaylistDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Negative ids are ignored, and nothing is written for them.
     */
    public void renamePlaylist(String title, int id){
        if(id>=0) {
            ContentValues cv = new ContentValues();
            cv.put(titleColumn, title);
            database.update(tableName, cv, idColumn + "=" + id, null);
        }
    }

    /**
     * Returns true only when at least one row matched the id; song rows linked to the playlist are
     * not touched here.
     */
    public boolean deletePlaylist(int id){
        return database.delete(tableName, idColumn+"="+id, null) > 0;
    }

    public ArrayList<AlbumPlaylist> getAllPlaylists(){
        // Descending ids put the newest playlists first.
        String query = "SELECT * FROM "+tableName+" ORDER BY "+idColumn+" DESC";
        Cursor c = database.rawQuery(query, null);
        ArrayList<AlbumPlaylist> playlists = this.readPlaylists(c);
        return playlists;
    }


    public void close(){
        if(database!=null)
            database.close();
    }

}
