/*
 * Manages the playlist table: creating, renaming, deleting and listing playlists, each listed as a
 * PlaylistSummary. open() must be called first to set db. Listing fills each summary's song count
 * by querying PlaylistSongDao, which it opens and closes around the whole read, instead of reading
 * the stored count column.
 */
package com.veltevia.lagukangenbandfull.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.lagukangenbandfull.model.PlaylistSummary;

import java.util.ArrayList;

public class PlaylistDao {
    public static String idColumn = "_id";
    public static String titleColumn = "_title";
    public static String countColumn = "_count";
    public static String tableName = "_track_playlists";
    SQLiteDatabase db;
    Context context;
    ContentResolver resolver;
    PlaylistDatabase helper;

    public PlaylistDao(Context context){
        this.context = context;
        resolver = context.getContentResolver();
    }
    /**
     * Stores the title with a count of 0. getAll never reads this column back; it counts playlist
     * songs instead.
     */
    public Long insertPlaylist(String title){
        ContentValues values = new ContentValues();
        values.put(titleColumn,title);
        values.put(countColumn,0);
        return db.insert(tableName,null,values);
    }
    /**
     * One count query runs per playlist row, so listing n playlists costs n extra queries on the
     * playlist-song table, plus a download lookup for each song.
     */
    private ArrayList<PlaylistSummary> readCursor(Cursor cursor){
        PlaylistSongDao repo = new PlaylistSongDao(context);
        repo.open();
        ArrayList<PlaylistSummary> list = new ArrayList<>();
        if(cursor.moveToFirst() && cursor!=null) {
            do {
                PlaylistSummary model = new PlaylistSummary();
                int id = cursor.getInt(cursor.getColumnIndex(idColumn));
                String title = cursor.getString(cursor.getColumnIndex(titleColumn));
                int count = repo.countByPlaylist(id);
                Log.d("tess",String.valueOf(cursor.getPosition()));
                model.set(id,title,count);
                list.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        }
        repo.close();
        return list;
    }

    public void open(){
        helper = new PlaylistDatabase(context);
        db = helper.getWritableDatabase();
    }
    /**
     * Negative ids are ignored, and an id with no matching row updates nothing.
     */
    public void rename(String title,int idPlaylist){
        if(idPlaylist >= 0) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, title);
            db.update(tableName, values, idColumn + "=" + idPlaylist, null);
        }
    }
    /**
     * Removes only the playlist row. Its songs stay in the playlist-song table until
     * PlaylistSongDao.deleteByPlaylist is called with the same id.
     */
    public boolean delete(int idPlaylist){
        int result = db.delete(tableName, idColumn+"="+idPlaylist,null);
        return result>0;
    }
    public ArrayList<PlaylistSummary> getAll(){
        String query = "SELECT * FROM "+tableName+ " ORDER BY "+idColumn+" DESC";
        Cursor cursor = db.rawQuery(query, null);
        return readCursor(cursor);
    }
    public void close(){
        if(db != null)
            db.close();
    }
}
