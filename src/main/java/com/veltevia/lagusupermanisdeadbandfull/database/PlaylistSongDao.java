/*
 * Stores the songs of each playlist, one row per pair of track and playlist, in a table opened
 * through PlayerDatabaseHelper, and reads them back as Track objects. open() must run before other
 * calls. Reading does not use the download path stored in the row; it looks the path up through
 * DownloadedSongDao, so a track has a path only while its downloaded file exists. Updates and
 * single deletes find a row by track id together with playlist id.
 */
package com.veltevia.lagusupermanisdeadbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagusupermanisdeadbandfull.model.Track;

import java.util.ArrayList;

public class PlaylistSongDao {
    public static String ID_COLUMN = "_id";
    public static String SONG_ID_COLUMN = "_id_lagu";
    public static String PLAYLIST_ID_COLUMN = "_id_playlist";
    public static String TITLE_COLUMN = "_title";
    public static String ARTIST_COLUMN = "_artist";
    public static String DOWNLOAD_PATH_COLUMN = "_download_path";
    public static String URL_COLUMN = "_url";
    public static String LYRICS_COLUMN = "_lirik";
    public static String TABLE_NAME = "_track_playlist_song_mp3";
    SQLiteDatabase database;
    PlayerDatabaseHelper dbHelper;
    Context context;
    ContentResolver resolver;
    public PlaylistSongDao(){}
    public PlaylistSongDao(Context context){
        this.context = context;
        resolver = this.context.getContentResolver();
    }

    /**
     * Opens a DownloadedSongDao for the pass so each row's path is resolved against the downloads
     * table. For example, a row for track 12 gets the path of download 12 if that file exists,
     * otherwise null.
     */
    private ArrayList<Track> readPlaylistSongs(Cursor cursor){
        ArrayList<Track> list = new ArrayList<>();
        DownloadedSongDao downloadedSongDao = new DownloadedSongDao(context);
        downloadedSongDao.open();

        if (cursor.moveToFirst() && cursor != null){
            do {

                Track track = new Track();
                track.setId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(SONG_ID_COLUMN))));
                track.setTitle(cursor.getString(cursor.getColumnIndex(TITLE_COLUMN)));
                track.setLyrics(cursor.getString(cursor.getColumnIndex(LYRICS_COLUMN)));
                track.setArtist(cursor.getString((cursor.getColumnIndex(ARTIST_COLUMN))));
                track.setDownloadPath(downloadedSongDao.getPathById(track.getId()));
                track.setUrl(cursor.getString(cursor.getColumnIndex(URL_COLUMN)));

                list.add(track);
            } while (cursor.moveToNext());
            cursor.close();
        }

        downloadedSongDao.close();
        return list;
    }
    public Long insertIntoPlaylist(Track song, int playlistId){
        ContentValues content = new ContentValues();
        content.put(SONG_ID_COLUMN, song.getId());
        content.put(PLAYLIST_ID_COLUMN, playlistId);
        content.put(TITLE_COLUMN, song.getTitle());
        content.put(ARTIST_COLUMN, song.getArtist());
        // Written with the row, but readPlaylistSongs takes the path from the downloads table.
        content.put(DOWNLOAD_PATH_COLUMN, song.getDownloadPath());
        content.put(URL_COLUMN, song.getUrl());
        content.put(LYRICS_COLUMN, song.getLyrics());

        return database.insert(TABLE_NAME, null, content);
    }

    public ArrayList<Track> getSongsInPlaylist(int playlistId) {
        // Newest additions first by row id.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + PLAYLIST_ID_COLUMN + "=" + playlistId + " ORDER BY " + ID_COLUMN +" DESC";
        Cursor cursor = database.rawQuery(query, null);

        return readPlaylistSongs(cursor);
    }

    public void open(){
        dbHelper = new PlayerDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void updateTitle(String newTitle, int playlistId, int trackId){
        // Negative track ids are skipped. Only this playlist's row for the track gets the new
        // title; other playlists and the downloads table keep the old one.
        if (trackId >= 0) {
            ContentValues content = new ContentValues();
            content.put(TITLE_COLUMN,newTitle);
            database.update(TABLE_NAME, content, SONG_ID_COLUMN + "=" + trackId + " AND " + PLAYLIST_ID_COLUMN + "=" + playlistId, null);
        }
    }

    public boolean delete(int playlistId, int trackId){
        // Removes one track from one playlist; true if a row matched.
        return database.delete(TABLE_NAME,  SONG_ID_COLUMN + "=" + trackId + " AND " + PLAYLIST_ID_COLUMN + "=" + playlistId, null)>0;
    }
    public boolean deleteFromPlaylist(int playlistId){
        // Removes every song in the playlist, returning false when it had none.
        return database.delete(TABLE_NAME,  PLAYLIST_ID_COLUMN + "=" + playlistId, null)>0;
    }

    public int countInPlaylist(int playlistId) {
        // Counts by building the full Track list, which also runs one path lookup per row; an
        // empty playlist gives 0.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + PLAYLIST_ID_COLUMN + "=" + playlistId;
        Cursor cursor = database.rawQuery(query, null);

        return readPlaylistSongs(cursor).size();
    }

    public void close(){
        if (database != null) database.close();
    }

}
