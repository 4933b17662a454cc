/*
 * Stores per-playlist copies of song fields in a table reached through PlayerDbHelper, with one
 * row for each song added to a playlist, keyed by playlist id and song id. Callers construct it
 * with a Context and call open before any query or write, then call close when done, because every
 * method uses the database field that open sets. Reads go through readPlaylistSongs, which opens a
 * SongTable to replace each stored download path with the song's current downloaded path, so a
 * playlist reflects files removed or added later.
 */
package com.veltevia.lagunetralbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagunetralbandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongTable {


    public static String idColumn="_id";
    public static String songIdColumn="_id_lagu";
    public static String playlistIdColumn="_id_playlist";
    public static String titleColumn="_title";
    public static String artistColumn="_artist";
    public static String downloadPathColumn="_download_path";
    public static String urlColumn="_url";
    public static String lyricsColumn="_lirik";
    public static String tableName="_track_playlist_song_mp3";




    Context context;
    ContentResolver resolver;
    PlayerDbHelper dbHelper;
    SQLiteDatabase database;


    /**
     * Leaves context unset, so open and readPlaylistSongs, which both use it, have nothing to work
     * with on an instance built this way.
     */
    public PlaylistSongTable(){
    }

    public PlaylistSongTable(Context context){
        this.context=context;

        resolver=context.getContentResolver();


    }



    /**
     * Walks the cursor from its first row and builds one Song per row. The download path comes
     * from SongTable.findDownloadPath rather than downloadPathColumn, so it is null when the song
     * has no downloaded row or its file is gone. An empty cursor gives an empty list.
     */
    private ArrayList<Song> readPlaylistSongs(Cursor cursor ){


        ArrayList<Song> songs=new ArrayList<>();


        // download paths are looked up in the downloaded-songs table
        SongTable songTable = new SongTable(context);
        songTable.open();
        if (cursor.moveToFirst() && cursor!=null) {

            do {
                Song song=new Song();

                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                song.setDownloadPath(songTable.findDownloadPath(song.getId()));
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));


                songs.add(song);
            }while (cursor.moveToNext());
            cursor.close();
        }
        songTable.close();
        return songs;
    }



    public Long insertPlaylistSong(Song song,int id_playlist){

        ContentValues values=new ContentValues();
        values.put(songIdColumn,song.getId());
        values.put(playlistIdColumn,id_playlist);
        values.put(titleColumn,song.getTitle());
        values.put(artistColumn,song.getArtist());
        values.put(downloadPathColumn,song.getDownloadPath());
        values.put(urlColumn,song.getUrl());
        values.put(lyricsColumn,song.getLyrics());

        // Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails.
        return database.insert(tableName,null,values);
    }





    public ArrayList<Song> getPlaylistSongs(int id_playlist)
    {
        // For playlist 3 this reads "... WHERE _id_playlist=3 ORDER BY _id DESC", so rows with
        // higher _id come first.
        String selectQuery = "SELECT * FROM " + tableName+" WHERE "+playlistIdColumn+"="+id_playlist+" ORDER BY "+idColumn+" DESC";

        Cursor cursor = database.rawQuery(selectQuery, null);

        return readPlaylistSongs(cursor);
    }




    public void open(){
        dbHelper=new PlayerDbHelper(context);
        database=dbHelper.getWritableDatabase();
    }



    public void updateTitle(String title, int id_playlist, int tempSongId) {
        // A negative song id skips the update entirely.
        if (tempSongId>=0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(titleColumn, title);
            database.update(tableName, contentValues, songIdColumn + "=" + tempSongId + " AND " + playlistIdColumn + "=" + id_playlist, null);
        }
    }


    public boolean deletePlaylistSong(int id_playlist,int id_song){

        // True when at least one row matched; if the same song was added to the playlist twice,
        // both rows go.
        return database.delete(tableName, songIdColumn+"="+id_song + " AND "+playlistIdColumn+"="+id_playlist, null) > 0;

    }




    public int countSongs(int id_playlist){
        String selectQuery = "SELECT * FROM " + tableName+" WHERE "+playlistIdColumn+"="+id_playlist;
        Cursor cursor = database.rawQuery(selectQuery, null);
        // Counts by building the full Song list, which also opens a SongTable and looks up each
        // song's download path.
        return readPlaylistSongs(cursor).size();
    }



    public void close(){
        if (database!=null) {
            database.close();
        }
    }

    public boolean deleteByPlaylist(int playlistId) {

        return database.delete(tableName, playlistIdColumn+"="+playlistId, null) > 0;

    }
}
