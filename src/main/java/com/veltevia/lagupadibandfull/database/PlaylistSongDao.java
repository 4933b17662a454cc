/*
 * Keeps a per-playlist copy of song metadata in a table reached through PlayerDatabaseHelper, each
 * row pairing a song id with a playlist id so one song can belong to several playlists. Reads turn
 * rows into Song objects, but the download path is not taken from the stored column; it is looked
 * up through SongDao's downloaded-songs table, so it is null unless that table has a row whose
 * file still exists. open() must run before the other methods, and close() afterwards.
 */
package com.veltevia.lagupadibandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagupadibandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongDao {
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String playlistIdColumn = "_id_playlist";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricColumn = "_lirik";
    public static String tableName = "_track_playlist_song_mp3";

    Context context;
    ContentResolver contentResolver;
    SQLiteDatabase database;
    PlayerDatabaseHelper databaseHelper;

    public PlaylistSongDao(Context context){
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Leaves context null; open() would then pass null to PlayerDatabaseHelper, and cursorToList
     * would pass it to SongDao.
     */
    public PlaylistSongDao(){

    }

    /**
     * Opens a SongDao for each call and runs one getDownloadPath query per row, so a list of n
     * songs costs n extra queries.
     */
    private ArrayList<Song> cursorToList(Cursor cursor){
        ArrayList<Song> songs = new ArrayList<>();
        Song song;
        SongDao songDao = new SongDao(context);
        songDao.open();
        if(cursor.moveToFirst()) {
            if (cursor != null) {
                do {
                    song = new Song();
                    // The Song id comes from the song-id column, not from this table's own row id.
                    song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                    song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                    song.setLyric(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                    song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                    // The stored downloadPathColumn is ignored here; a song whose downloaded file
                    // was removed gets a null path.
                    song.setDownloadPath(songDao.getDownloadPath(song.getId()));
                    song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                    songs.add(song);

                } while (cursor.moveToNext());
                cursor.close(); // Don't forget to close your cursor once done with it.
            }
        }
        songDao.close();
        return songs;
    }

    /**
     * Stores the song's full metadata, including its current download path; this method does no
     * duplicate check, so adding the same song to the same playlist twice inserts two rows.
     * Returns the row id, or -1 on failure.
     */
    public Long insertSong(Song song, int playlistId){
        ContentValues contentv = new ContentValues();
        contentv.put(songIdColumn, song.getId());
        contentv.put(playlistIdColumn, playlistId);
        contentv.put(titleColumn, song.getTitle());
        contentv.put(artistColumn, song.getArtist());
        contentv.put(downloadPathColumn, song.getDownloadPath());
        contentv.put(urlColumn, song.getUrl());
        contentv.put(lyricColumn, song.getLyric());

        long id = database.insert(tableName, null, contentv);
        return id;
    }


    public ArrayList<Song> getSongsByPlaylist(int playlistId){
        ArrayList<Song> songs;
        // The playlist id is concatenated into the SQL as a number; the newest rows (highest id)
        // come first.
        String query = "SELECT * FROM "+tableName+" WHERE "+playlistIdColumn+"="+playlistId+" ORDER BY "+idColumn+" DESC";
        Cursor cursor = database.rawQuery(query, null);

        songs = cursorToList(cursor);

        return songs;
    }

    public void open(){
        databaseHelper = new PlayerDatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();
    }

    public void updateTitle(String title, int playlistId, int id){
        // A negative song id skips the update; otherwise only the row matching both the song id
        // and the playlist id is retitled.
        if(id >= 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(titleColumn, title);
            database.update(tableName, contentValues, songIdColumn + "=" + id+" AND "+playlistIdColumn+"="+playlistId, null);
        }
    }

    public boolean deleteSong(int playlistId, int songId){
        boolean deleted = false;
        // Deletes every row for that song-and-playlist pair and returns true if any were removed.
        if(database.delete(tableName, songIdColumn+"="+songId+" AND "+playlistIdColumn+"="+playlistId, null) > 0){
            deleted = true;
        }
        return deleted;

    }

    /**
     * Counts by building the full Song list, so a playlist with 3 rows triggers 3 SongDao path
     * lookups before returning 3.
     */
    public int countSongsInPlaylist(int playlistId){
        String query = "SELECT * FROM "+tableName+" WHERE "+playlistIdColumn+"="+playlistId;
        Cursor cursor = database.rawQuery(query, null);

        return cursorToList(cursor).size();
    }

    public void close(){
        if(database != null)
            database.close();
    }

    /**
     * Removes all songs of one playlist; returns false when the playlist had none.
     */
    public boolean deleteByPlaylist(int playlistId){
        boolean deleted = false;
        if(database.delete(tableName, playlistIdColumn+"="+playlistId, null) > 0){
            deleted = true;
        }
        return deleted;
    }
}
