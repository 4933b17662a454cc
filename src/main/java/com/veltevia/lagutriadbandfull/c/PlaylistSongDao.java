/*
 * Links playlists to songs in a table opened through PlayerDbHelper. Each row copies a song's
 * fields next to the playlist id. Calls follow open(), then queries or updates, then close(). When
 * rows are read back as Song objects, the stored download path is replaced by whatever SongDao
 * reports for that song id, so a song whose file is gone comes back with a null path. One song id
 * may appear under several playlists; updates and removals match both ids, so other playlists are
 * unaffected.
 */
package com.veltevia.lagutriadbandfull.c;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.veltevia.lagutriadbandfull.f.Song;

import java.util.ArrayList;

public class PlaylistSongDao {
    Context context;
    ContentResolver resolver;

    public static String columnId = BaseColumns._ID;
    public static String columnSongId = "_id_lagu";
    public static String columnPlaylistId = "_id_playlist";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyrics = "_lirik";
    public static String tablePlaylistSongs = "_track_playlist_song_mp3";

    PlayerDbHelper dbHelper;
    SQLiteDatabase database;

    public PlaylistSongDao(){

    }

    public PlaylistSongDao(Context c){
        this.context = c;
        this.resolver = context.getContentResolver();
    }

    /**
     * Opens a SongDao for the length of the loop and asks it for one path per row. With no rows,
     * the list is empty and the SongDao is still opened and closed.
     */
    private ArrayList<Song> cursorToPlaylistSongs(Cursor cursor){
        ArrayList<Song> songs = new ArrayList<>();
        SongDao dao = new SongDao(context);
        dao.open();

        if (cursor.moveToFirst() && cursor != null) {
            do {

                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(columnSongId)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
                song.setLyrics(cursor.getString(cursor.getColumnIndex(columnLyrics)));

                song.setArtist(cursor.getString(cursor.getColumnIndex(columnArtist)));
                // the stored path is ignored; the downloaded-songs table is the source of truth
                song.setDownloadPath(dao.getDownloadPathById(song.getId()));
                song.setUrl(cursor.getString(cursor.getColumnIndex(columnUrl)));

                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }

        dao.close();
        return songs;
    }

    /**
     * Saves a copy of the song's fields as they are now. Of these, only the path is looked up
     * again on load. Returns the new row id, or -1 on failure.
     */
    public Long insertPlaylistSong(Song song, int idPlaylist){
        ContentValues values = new ContentValues();
        values.put(columnSongId,song.getId());
        values.put(columnPlaylistId, idPlaylist);
        values.put(columnTitle, song.getTitle());
        values.put(columnArtist,song.getArtist());
        values.put(columnDownloadPath,song.getDownloadPath());
        values.put(columnUrl,song.getUrl());
        values.put(columnLyrics,song.getLyrics());

        return database.insert(tablePlaylistSongs, null, values);
    }

    public ArrayList<Song> getSongsInPlaylist(int idPlaylist){

        String sql = "SELECT * FROM " + tablePlaylistSongs + " WHERE " + columnPlaylistId + "=" + idPlaylist + " ORDER BY " + columnId + " DESC";
        return cursorToPlaylistSongs(database.rawQuery(sql, null));

    }

    public void open(){
        dbHelper = new PlayerDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }


    /**
     * Changes the title only for this song in this one playlist; a negative song id does nothing.
     */
    public void updateSongTitle(String title, int idPlaylist, int idLagu){
        if (idLagu >= 0) {
            ContentValues values = new ContentValues();
            values.put(columnTitle, title);
            database.update(tablePlaylistSongs, values, columnSongId + "=" + idLagu + " AND " + columnPlaylistId + "=" + idPlaylist, null);
        }
    }

    public boolean removeSongFromPlaylist(int idPlaylist, int idLagu){
        return database.delete(tablePlaylistSongs, columnSongId + "=" + idLagu + " AND " + columnPlaylistId + "=" + idPlaylist, null) > 0;
    }

    /**
     * The count is the number of matching rows, found by building the full Song list, so each row
     * also triggers a SongDao path lookup. Example: a playlist with two song rows returns 2; one
     * with none returns 0.
     */
    public int countSongsInPlaylist(int id){
        String sql = "SELECT * FROM " + tablePlaylistSongs + " WHERE " + columnPlaylistId + "=" + id;
        return cursorToPlaylistSongs(database.rawQuery(sql, null)).size();
    }

    public void close(){
        if(database!=null) {
            database.close();
        }
    }

    /**
     * Removes every song row of the given playlist; returns false when the playlist had none.
     */
    public boolean deletePlaylistSongs(int id){
        return database.delete(tablePlaylistSongs, columnPlaylistId + "=" + id, null) > 0;
    }
}
