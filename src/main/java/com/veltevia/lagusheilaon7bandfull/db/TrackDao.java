/*
 * Reads and writes tracks in the "_track_current" table of the player database. open must run
 * before getTrackById or insertTrack, because it creates the helper and the database handle; close
 * releases the handle. A track is found by its own id, stored in _id_lagu, which is separate from
 * the automatic row _id. When reading, the download path comes from DownloadedSongDao by that id,
 * not from the stored column.
 */
package com.veltevia.lagusheilaon7bandfull.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagusheilaon7bandfull.model.Track;

import java.util.ArrayList;

public class TrackDao {

    Context context;
    ContentResolver resolver;
    PlayerDbHelper helper;
    SQLiteDatabase database;

    public static String idColumn = "_id";
    public static String trackIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricColumn = "_lirik";
    public static String trackTable = "_track_current";

    public TrackDao(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Builds one Track per row, starting from the first row, and closes the cursor only when at
     * least one row was read. Each call opens and closes its own DownloadedSongDao.
     */
    private ArrayList<Track> cursorToTracks(Cursor cursor){
        ArrayList<Track> tracks = new ArrayList<Track>();
        DownloadedSongDao downloadedSongDao = new DownloadedSongDao(context);
        downloadedSongDao.open();
        if (cursor.moveToFirst() && cursor != null){
            do {
                Track track = new Track();
                // The Track id is the _id_lagu value, not the row _id; the download path lookup
                // below relies on it.
                track.setId(cursor.getInt(cursor.getColumnIndex(trackIdColumn)));
                track.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                track.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                track.setLyrics(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                track.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                track.setDownloadPath(downloadedSongDao.getPathById(track.getId()));
                track.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                tracks.add(track);
            }while (cursor.moveToNext());
            cursor.close();
        }
        downloadedSongDao.close();
        return tracks;
    }

    /**
     * The id is an int joined straight into the SQL, so no quoting is needed. Sorting _id
     * descending puts the most recently inserted row for that track id first, and that row is
     * returned; null means no row exists.
     */
    public Track getTrackById(int track_id){
        String SELECT_ID = "SELECT * FROM " +trackTable + " WHERE " + trackIdColumn + "=" + track_id + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(SELECT_ID, null);
        if (cursor.moveToFirst() && cursor != null){
            ArrayList<Track> tracks = cursorToTracks(cursor);
            return tracks.get(0);
        }else{
            return null;
        }
    }

    /**
     * Does not check for an existing row with the same track id, so repeated inserts leave
     * duplicates, and getTrackById then returns the newest one. The result is the new row id, or
     * -1 when SQLite rejects the insert.
     */
    public Long insertTrack(Track track) {
        ContentValues values = new ContentValues();
        values.put(trackIdColumn, track.getId());
        values.put(titleColumn, track.getTitle());
        values.put(artistColumn, track.getArtist());
        values.put(downloadPathColumn, track.getDownloadPath());
        values.put(urlColumn, track.getUrl());
        values.put(lyricColumn, track.getLyrics());

        long track_id = database.insert(trackTable, null, values);
        return track_id;
    }

    public void open(){
        helper = new PlayerDbHelper(context);
        database = helper.getWritableDatabase();
    }

    public void close(){
        if(database != null){
            database.close();
        }
    }


}
