/*
 * Keeps the songs of each playlist as one row per song per playlist, so a song id may appear in
 * several playlists. Rows are read into SongItems whose download path comes from
 * DownloadedSongDao, so it reflects whether the file exists now rather than what was stored at
 * insert time. open() must run before other methods, and readCursor opens and closes its own
 * DownloadedSongDao. PlaylistDao uses countByPlaylist to fill its playlist summaries.
 */
package com.veltevia.lagukangenbandfull.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagukangenbandfull.model.SongItem;

import java.util.ArrayList;

public class PlaylistSongDao {
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String playlistIdColumn = "_id_playlist";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String tableName = "_track_playlist_song_mp3";
    SQLiteDatabase db;
    Context context;
    ContentResolver resolver;
    database helper;

    /**
     * Leaves context unset; open() and readCursor rely on the Context constructor.
     */
    public PlaylistSongDao (){

    }

    public PlaylistSongDao(Context context){
        this.context = context;
        resolver = context.getContentResolver();
    }
    /**
     * Stores a copy of the song fields tagged with playlistId. The download path is written here,
     * but readCursor does not read it back.
     */
    public Long insertSong(SongItem item,int playlistId){
        ContentValues values = new ContentValues();
        values.put(songIdColumn,item.getId());
        values.put(playlistIdColumn,playlistId);
        values.put(titleColumn,item.getTitle());
        values.put(artistColumn,item.getArtist());
        values.put(downloadPathColumn,item.getDownloadPath());
        values.put(urlColumn,item.getUrl());
        values.put(lyricsColumn,item.getLyrics());
        return db.insert(tableName,null,values);
    }
    // The download path is taken from the downloaded-songs table, not from this table.
    private ArrayList<SongItem> readCursor(Cursor cursor){
        // A null path in a returned item means the song has no downloaded row or its file is gone.
        ArrayList<SongItem> list = new ArrayList<>();
        DownloadedSongDao downloadSongRepo = new DownloadedSongDao(context);
        downloadSongRepo.open();
        if(cursor.moveToFirst() && cursor!=null) {
            do {
                SongItem songItem = new SongItem();
                songItem.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                songItem.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                songItem.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                songItem.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                songItem.setDownloadPath(downloadSongRepo.getPathById(songItem.getId()));
                songItem.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                list.add(songItem);
            } while (cursor.moveToNext());
            cursor.close();
        }
        downloadSongRepo.close();
        return list;
    }
    public ArrayList<SongItem> getByPlaylist(int id){
        // Lists the newest entries first by row id, filtered on the playlist id.
        String query = "SELECT * FROM "+tableName+ " WHERE "+playlistIdColumn+"="+id +" ORDER BY "+idColumn+" DESC";
        Cursor cursor = db.rawQuery(query, null);
        return readCursor(cursor);
    }
    public void open(){
        helper = new database(context);
        db = helper.getWritableDatabase();
    }
    /**
     * Renames only this song inside this playlist, so copies in other playlists keep their title.
     * Negative song ids are ignored.
     */
    public void updateTitle(String title,int playlistId,int idSong){
        if(idSong >= 0) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, title);
            db.update(tableName, values, songIdColumn + "=" + idSong + " AND " + playlistIdColumn + "=" + playlistId, null);
        }
    }
    /**
     * Removes the song from one playlist only and returns true when a row was deleted.
     */
    public boolean delete(int playlistId, int idSong){
        int result = db.delete(tableName, songIdColumn+"="+idSong + " AND "+playlistIdColumn+"="+playlistId,null);
        return result>0;
    }
    /**
     * Counts by loading every row of the playlist: playlist 3 with two song rows returns 2. Each
     * of those rows also triggers a download-path lookup in readCursor.
     */
    public int countByPlaylist(int playlistId){
        String query = "SELECT * FROM "+tableName + " WHERE "+playlistIdColumn + "=" + playlistId;
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<SongItem> lst = readCursor(cursor);
        return lst.size();
    }
    public void close(){
        if(db != null)
            db.close();
    }
    /**
     * Clears all songs of one playlist. It returns false for a playlist that already had no rows.
     */
    public boolean deleteByPlaylist(int id){
        int result = db.delete(tableName,playlistIdColumn +"=" + id,null);
        return result>0;
    }
}
