/*
 * Stores and looks up songs saved to local storage in one SQLite table, one row per song with its
 * song id, title, artist, lyrics, source URL and file path. A caller must call open() before any
 * query, since database stays null until then, and close() when done. Reads go through readTracks,
 * which turns cursor rows into Track objects. The path lookups and isDownloaded also check that
 * the file still exists on disk, so a row whose file was deleted counts as not downloaded.
 */
package com.veltevia.lagusheilaon7bandfull.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagusheilaon7bandfull.model.Track;

import java.io.File;
import java.util.ArrayList;

public class DownloadedSongDao {

    /**
     * These column names are shared with the SQL strings below: _id orders results newest first,
     * while _id_lagu holds the song's own id used for lookups and deletes.
     */
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";

    public static String tableName = "_track_downloaded_mp3";

    ContentResolver resolver;
    PlayerDbHelper dbHelper;
    SQLiteDatabase database;
    Context context;

    public DownloadedSongDao(Context context)
    {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Rewinds the cursor to its first row itself, so callers that already moved it still get every
     * row, and an empty cursor yields an empty list. The path comes straight from the stored
     * column, unlike PlaylistSongDao's reader.
     */
    private ArrayList<Track> readTracks(Cursor cursor){

        ArrayList<Track> datas = new ArrayList<Track>();

        if(cursor.moveToFirst()) {
            if (cursor != null) {
                do {
                    Track track = new Track();
                    track.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                    track.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                    track.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
                    track.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                    track.setDownloadPath(cursor.getString(cursor.getColumnIndex(downloadPathColumn)));
                    track.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));

                    datas.add(track);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return datas;
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert, as SQLiteDatabase.insert does.
     * Inserting the same song twice adds a second row, and the lookups below then use the first
     * one returned.
     */
    public Long insertTrack(Track track)
    {
        ContentValues value = new ContentValues();

        value.put(songIdColumn, track.getId());
        value.put(titleColumn, track.getTitle());
        value.put(artistColumn, track.getArtist());
        value.put(downloadPathColumn, track.getDownloadPath());
        value.put(urlColumn, track.getUrl());
        value.put(lyricsColumn, track.getLyrics());

        return database.insert(tableName, null, value);
    }

    public ArrayList<Track> searchTracks(String query)
    {
        String request = "SELECT * FROM " + tableName + " WHERE " + artistColumn + " LIKE ? OR " + titleColumn + " LIKE ? ORDER BY " + idColumn + " DESC";
        // The pattern is bound twice, once for each LIKE, so for example "rindu" becomes "%rindu%"
        // and matches either an artist or a title containing it.
        String pattern = "%" + query + "%";

        Cursor datas = database.rawQuery(request, new String[]{pattern, pattern});

        return readTracks(datas);
    }

    public void open()
    {
        dbHelper = new PlayerDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Deletes the audio file only when getPathById finds a row whose file exists. The row itself
     * is deleted either way, and the result is true when at least one row with that song id went
     * away.
     */
    public boolean deleteTrack(int songId)
    {
        String path = getPathById(songId);
        if(path != null){
            File file = new File(path);
            if(file.exists()){
                try {
                    file.delete();
                }catch (Exception e){};
            }
        }
        return database.delete(tableName, songIdColumn + "=" + songId, null) > 0;
    }

    /**
     * Returns the stored path of the first matching row only if that file still exists. It returns
     * null when there is no row, when the path is null or when the file is gone.
     */
    public String getPathById(int id){

        String request = "SELECT * FROM " + tableName + " WHERE " + songIdColumn + "='" + id + "'";

        Cursor datas = database.rawQuery(request, null);

        if(datas.moveToFirst()){
            ArrayList<Track> tracks = readTracks(datas);
            Track track = tracks.get(0);
            if(track.getDownloadPath() != null && new File(track.getDownloadPath()).exists()){
                return track.getDownloadPath();
            }
        }

        return null;
    }

    /**
     * Same rule as getPathById, but keyed by the source URL, which is passed as a bound argument.
     */
    public String getPathByUrl(String url){

        String request = "SELECT * FROM " + tableName + " WHERE " + urlColumn + "=?";

        Cursor datas = database.rawQuery(request, new String[]{String.valueOf(url)});

        if(datas.moveToFirst()){
            ArrayList<Track> tracks = readTracks(datas);
            Track track = tracks.get(0);
            if(track.getDownloadPath() != null && new File(track.getDownloadPath()).exists()){
                return track.getDownloadPath();
            }
        }

        return null;
    }


    /**
     * Lists every downloaded song, most recently inserted first.
     */
    public ArrayList<Track> getAllTracks(){
        String request = "SELECT * FROM " + tableName + " ORDER BY " + idColumn + " DESC";

        Cursor datas = database.rawQuery(request, null);

        return readTracks(datas);
    }

    public void close()
    {
        if(database != null)
        {
            database.close();
        }
    }

    /**
     * True only when a row for the song exists, has a path, and that file is on disk, which gives
     * the same answer as getPathById(songId) != null.
     */
    public boolean isDownloaded(int songId)
    {
        String request = "SELECT * FROM " + tableName + " WHERE " + songIdColumn + "='" + songId + "'";

        Cursor datas = database.rawQuery(request, null);

        if(datas.moveToFirst()) {
            ArrayList<Track> trackList = readTracks(datas);
            Track track = trackList.get(0);
            if(track.getDownloadPath() != null)
            {
                if(new File(track.getDownloadPath()).exists())
                {
                    return true;
                }
            }
        }

        return false;
    }
}
