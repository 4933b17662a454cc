/*
 * Records which songs belong to which playlist, one row per song per playlist, copying the song's
 * title, artist, URL, lyrics and path into the row. Like the other DAOs, it needs open() before
 * use and close() after. When rows are read, each track's download path is not taken from the row
 * but looked up through a temporary DownloadedSongDao. A playlist entry therefore carries a path
 * only while that song is still downloaded and its file exists. PlaylistDao relies on countTracks
 * to fill in its playlist sizes.
 */
package com.veltevia.lagusheilaon7bandfull.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagusheilaon7bandfull.model.Track;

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

    ContentResolver resolver;
    PlayerDbHelper dbHelper;
    SQLiteDatabase database;
    Context context;

    /**
     * With no context, open() has nothing to build its helper from, so database work needs an
     * instance made with the other constructor.
     */
    public PlaylistSongDao()
    {

    }

    public PlaylistSongDao(Context context)
    {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Opens a DownloadedSongDao for the whole read and closes it at the end. Each row triggers one
     * getPathById query, which returns null when the song is no longer downloaded.
     */
    private ArrayList<Track> readTracks(Cursor cursor){

        ArrayList<Track> datas = new ArrayList<Track>();

        DownloadedSongDao downloadedSongDao = new DownloadedSongDao(context);

        downloadedSongDao.open();

        if(cursor.moveToFirst()) {
            if (cursor != null) {
                do {
                    Track track = new Track();
                    track.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                    track.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                    track.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                    track.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                    track.setDownloadPath(downloadedSongDao.getPathById(track.getId()));
                    track.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));

                    datas.add(track);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }

        downloadedSongDao.close();

        return datas;
    }

    /**
     * The playlist id ties the row to its playlist. Adding a song already in that playlist adds a
     * second row, and the result is the new row id, or -1 on failure.
     */
    public Long insertTrack(Track track, int playlistId)
    {
        ContentValues value = new ContentValues();

        value.put(songIdColumn, track.getId());
        value.put(playlistIdColumn, playlistId);
        value.put(titleColumn, track.getTitle());
        value.put(artistColumn, track.getArtist());
        value.put(downloadPathColumn, track.getDownloadPath());
        value.put(urlColumn, track.getUrl());
        value.put(lyricsColumn, track.getLyrics());

        return database.insert(tableName, null, value);
    }

    public ArrayList<Track> getTracksByPlaylist(int playlistId)
    {
        // Newest additions come first.
        String request = "SELECT * FROM " + tableName + " WHERE " + playlistIdColumn + "=" + playlistId + " ORDER BY " + idColumn + " DESC";

        Cursor datas = database.rawQuery(request, null);

        return readTracks(datas);
    }

    public void open()
    {
        dbHelper = new PlayerDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void updateTitle(String title, int playlistId, int trackId)
    {
        // Negative track ids are ignored. Otherwise only the row for that song in that playlist is
        // renamed, which leaves the same song in other playlists untouched.
        if(trackId >= 0) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, title);
            database.update(tableName, values, songIdColumn + "=" + trackId + " AND " + playlistIdColumn + "=" + playlistId, null);
        }
    }

    /**
     * Deletes every row for the song in that one playlist, duplicates included, and reports true
     * if any was removed.
     */
    public boolean removeTrack(int playlistId, int songId)
    {
        return database.delete(tableName, songIdColumn + "=" + songId + " AND " + playlistIdColumn + "=" + playlistId, null) > 0;
    }

    /**
     * Counts by reading all matching rows through readTracks, so each row also costs a path
     * lookup; a playlist with no rows gives 0.
     */
    public int countTracks(int playlistId)
    {
        String request = "SELECT * FROM " + tableName + " WHERE " + playlistIdColumn + "=" + playlistId;

        Cursor datas = database.rawQuery(request, null);

        ArrayList<Track> trackList = readTracks(datas);
        return trackList.size();
    }

    public void close()
    {
        if(database != null)
        {
            database.close();
        }
    }

    /**
     * Clears every song row of the playlist, and returns false when the playlist had none.
     */
    public boolean deletePlaylistTracks(int playlistId){
        String request = playlistIdColumn + "=" + playlistId;

        return database.delete(tableName, request, null) > 0;
    }
}
