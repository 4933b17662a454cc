/*
 * Reads and writes playlist rows in the _track_playlists table through a database opened by
 * PlaylistDbHelper. open() must run before any insert, update, delete or query, because it assigns
 * the database field, and close() releases it. Listing turns each row into a Playlist whose count
 * is recomputed from PlaylistSongDb instead of read from the stored column.
 */
package com.veltevia.lagunoahbandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.lagunoahbandfull.model.Playlist;

import java.util.ArrayList;

public class PlaylistDb {
    public static String idColumn = "_id";
    public static String titleColumn = "_title";
    public static String countColumn = "_count";
    public static String table = "_track_playlists";

    PlaylistDbHelper dbHelper;
    SQLiteDatabase database;
    ContentResolver resolver;
    Context context;


    public PlaylistDb(Context context) {
        this.context = context;
        resolver = this.context.getContentResolver();
    }

    /**
     * Opens its own PlaylistSongDb for the per-playlist counts and closes it at the end; an empty
     * cursor yields an empty list.
     */
    private ArrayList<Playlist> toPlaylists(Cursor c) {
        PlaylistSongDb playlistSongDb = new PlaylistSongDb(context);
        playlistSongDb.open();

        ArrayList<Playlist> playlists = new ArrayList<Playlist>();
        if(c.moveToFirst())
            if(c != null) {
                do {
                    Playlist playlist = new Playlist();
                    int i_id;
                    String i_title;
                    int i_count;
                    i_id = c.getInt(c.getColumnIndex(idColumn));
                    i_title = c.getString(c.getColumnIndex(titleColumn));
                    // The stored _count column is ignored: a playlist inserted with count 0 that
                    // later gets three songs reports 3.
                    i_count = playlistSongDb.countPlaylistSongs(i_id);
                    Log.d("tess",String.valueOf(c.getPosition()));
                    playlist.setAll(i_id,i_title,i_count);

                    playlists.add(playlist);
                } while (c.moveToNext());
                c.close();
            }

        playlistSongDb.close();
        return playlists;
    }

    public Long insertPlaylist(String title){
        ContentValues cv = new ContentValues();
        cv.put(titleColumn,title);
        // New playlists start at zero; insert returns the new row id, or -1 if SQLite rejects the
        // row.
        cv.put(countColumn,0);

        return database.insert(table, null, cv);
    }

    public void open(){
        dbHelper = new PlaylistDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void renamePlaylist(String title, int id_playlist) {
        if(id_playlist>=0) {
            ContentValues cv = new ContentValues();
            cv.put(titleColumn, title);
            database.update(table, cv, idColumn + "=" + id_playlist, null);
        }
    }

    /**
     * True when at least one row was removed; the playlist's songs live in PlaylistSongDb and are
     * removed by its deleteByPlaylist.
     */
    public boolean deletePlaylist(int id){
        return database.delete(table, idColumn + "=" + id,null)>0;
    }

    public  ArrayList<Playlist> getAllPlaylists(){
        String query = "SELECT * FROM "+ table + " ORDER BY "+ idColumn + " DESC";

        Cursor c = database.rawQuery(query, null);
        return toPlaylists(c);
    }

    public void close(){
        if(database!=null)database.close();
    }

}
