/*
 * Stores named playlists in their own table and lists them, newest first, with a song count. The
 * count comes from cursorToPlaylists, which opens a PlaylistSongDao and counts each playlist's
 * song rows at read time instead of reading countColumn. open() must be called before the other
 * methods.
 */
package com.veltevia.lagutahtabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.lagutahtabandfull.model.PlaylistItem;

import java.util.ArrayList;

public class PlaylistDao {
    PlaylistDatabaseHelper helper;
    SQLiteDatabase database;
    Context context;
    ContentResolver contentResolver;

    public static String
            tableName = "_track_playlists",
            idColumn = "_id",
            titleColumn = "_title",
            countColumn = "_count";

    public PlaylistDao(Context context){
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    public void open(){
        helper = new PlaylistDatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    public void close(){
        if (database != null) database.close();
    }

    /**
     * A new playlist starts with countColumn set to 0; returns the row id, or -1 if the insert
     * fails.
     */
    public Long insertPlaylist(String title){
        ContentValues values = new ContentValues();
        values.put(titleColumn, title);
        values.put(countColumn, 0);
        return  database.insert(tableName, null, values);
    }

    /**
     * A negative id leaves the table untouched.
     */
    public void renamePlaylist(String title, int id){
        if (id >= 0) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, title);
            database.update(tableName, values, idColumn+"="+id, null);
        }
    }

    /**
     * Removes only the playlist row; its song rows are cleared separately by
     * PlaylistSongDao.deleteByPlaylist.
     */
    public boolean deletePlaylist(int id){
        return  database.delete(tableName, idColumn+"="+id, null) > 0;
    }

    public ArrayList<PlaylistItem> getAllPlaylists(){
        String query = "SELECT * FROM "+tableName+" ORDER BY "+idColumn+" DESC";
        Cursor cursor = database.rawQuery(query,null);
        return cursorToPlaylists(cursor);
    }

    /**
     * One PlaylistSongDao stays open for the whole loop and is closed after it, even when there
     * are no rows.
     */
    private ArrayList<PlaylistItem> cursorToPlaylists(Cursor cursor){
        PlaylistSongDao dao = new PlaylistSongDao(context);
        dao.open();
        ArrayList<PlaylistItem> items = new ArrayList<>();
        if (cursor.moveToFirst() && cursor != null){
            do{
                PlaylistItem item = new PlaylistItem();
                int id = cursor.getInt(cursor.getColumnIndex(idColumn));
                String title = cursor.getString(cursor.getColumnIndex(titleColumn));
                // Each count builds the playlist's full song list, so listing N playlists runs N
                // song queries.
                int count = dao.countSongs(id);
                Log.d("tess", String.valueOf(cursor.getPosition()));
                item.setAll(id,title,count);
                items.add(item);
            }while (cursor.moveToNext());
            cursor.close();
        }
        dao.close();
        return items;
    }

}
