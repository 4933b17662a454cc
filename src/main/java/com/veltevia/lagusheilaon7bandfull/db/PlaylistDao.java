/*
 * Keeps the list of user playlists in a SQLite table opened through PlaylistDbHelper, with an id,
 * a title and a stored count. Reading playlists opens a PlaylistSongDao for the length of the read
 * and asks it how many songs each playlist holds. The count on each Playlist therefore comes from
 * the song table, not from the stored column. open() must run before any other call, and close()
 * releases the database.
 */
package com.veltevia.lagusheilaon7bandfull.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.lagusheilaon7bandfull.model.Playlist;

import java.util.ArrayList;

public class PlaylistDao {

    public static String idColumn = "_id";
    public static String titleColumn = "_title";
    public static String countColumn = "_count";

    public static String tableName = "_track_playlists";

    ContentResolver resolver;
    PlaylistDbHelper dbHelper;
    SQLiteDatabase database;
    Context context;

    public PlaylistDao(Context context)
    {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Opens its own PlaylistSongDao and closes it after the loop, so every row costs one count
     * query; for example, three playlists mean three countTracks calls.
     */
    private ArrayList<Playlist> readPlaylists(Cursor cursor){

        PlaylistSongDao playlistSongDao = new PlaylistSongDao(context);
        playlistSongDao.open();

        ArrayList<Playlist> datas = new ArrayList<Playlist>();

        if(cursor.moveToFirst()) {
            if (cursor != null) {
                do {
                    Playlist playlist = new Playlist();
                    int id = cursor.getInt(cursor.getColumnIndex(idColumn));
                    String title = cursor.getString(cursor.getColumnIndex(titleColumn));
                    int count = playlistSongDao.countTracks(id);

                    Log.d("tess", String.valueOf(cursor.getPosition()));

                    playlist.setValues(id, title, count);

                    datas.add(playlist);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }

        playlistSongDao.close();

        return datas;
    }

    /**
     * The stored count starts at 0 and is not updated anywhere in this class. The result is the
     * new row id, or -1 on failure.
     */
    public Long insertPlaylist(String title)
    {
        ContentValues value = new ContentValues();

        value.put(titleColumn, title);
        value.put(countColumn, 0);

        return database.insert(tableName, null, value);
    }

    public void open()
    {
        dbHelper = new PlaylistDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void renamePlaylist(String title, int playlistId)
    {
        // Negative ids are ignored, so no update runs for them.
        if(playlistId >= 0) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, title);
            database.update(tableName, values, idColumn + "=" + playlistId, null);
        }
    }

    /**
     * Removes only the playlist row. The songs it held live in PlaylistSongDao's table and are
     * removed there with deletePlaylistTracks.
     */
    public boolean deletePlaylist(int playlistId)
    {
        return database.delete(tableName, idColumn + "=" + playlistId, null) > 0;
    }

    /**
     * Newest playlists come first.
     */
    public ArrayList<Playlist> getAllPlaylists(){
        String request = "SELECT * FROM " + tableName + " ORDER BY " + idColumn + " DESC";

        Cursor datas = database.rawQuery(request, null);

        return readPlaylists(datas);
    }

    public void close()
    {
        if(database != null)
        {
            database.close();
        }
    }
}
