/*
 * Reads and writes the current-track table of the player database. open creates a PlayerDbHelper
 * and keeps a writable database, which insertSong and getSongById need, and close releases it.
 * cursorToSongs turns rows into Song objects, looking up each song's download path in SongDao by
 * track id.
 */
package com.veltevia.laguwayangfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguwayangfull.model.Song;

import java.util.ArrayList;

public class TrackDao {
	
	Context context;
	ContentResolver resolver;
    PlayerDbHelper dbHelper;
    SQLiteDatabase database;
    
    /**
     * These strings must match TrackColumns and the tables PlayerDbHelper creates; renaming only
     * one side breaks the queries.
     */
    public static String idColumn = "_id";
    public static String trackIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String currentTrackTable = "_track_current";

    
    public TrackDao(Context context) {
    	this.context = context;
		resolver = context.getContentResolver();
    }
    
    /**
     * Builds one Song per row, taking the id from _id_lagu rather than _id, and closes the cursor
     * when it had rows. Each call opens and closes its own SongDao.
     */
    private ArrayList<Song> cursorToSongs(Cursor cursor) {
		ArrayList<Song> songs = new ArrayList<Song>();

		SongDao songDao = new SongDao(context);
		songDao.open();

		if (cursor.moveToFirst()) {
			if (cursor != null) {
				do {
					Song song = new Song();
					song.setId(cursor.getInt(cursor.getColumnIndex(trackIdColumn)));
					
					song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
					song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
					song.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
					song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
					// The download path comes from SongDao by id, so the value stored in this
					// table's download column is not read.
					song.setDownloadPath(songDao.getDownloadPathById(song.getId()));
					song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
					
					songs.add(song);
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		
		songDao.close();
		return songs;
	}
    
    public Song getSongById(int id ) {
    	// The int id is concatenated into the SQL. Rows are sorted by descending _id, so get(0) is
    	// the matching row with the highest _id.
    	String query = "SELECT * FROM " + currentTrackTable + " WHERE " + trackIdColumn + "=" + id + " ORDER BY "+idColumn+" DESC";
        Cursor cursor = database.rawQuery(query, null);
        Song currentSong = null;
        
        if (cursor.moveToFirst()) {
			if (cursor != null) {
				currentSong = cursorToSongs(cursor).get(0);
			}
		} else {
			currentSong = null;
		}
        // Null when no row has this track id.
        return currentSong;
    }
    
    public Long insertSong(Song song) {
        ContentValues values = new ContentValues();
        values.put(TrackDao.trackIdColumn, song.getId());
        values.put(TrackDao.titleColumn, song.getTitle());
        values.put(TrackDao.artistColumn, song.getArtist());
        values.put(TrackDao.downloadPathColumn, song.getDownloadPath());
        values.put(TrackDao.urlColumn, song.getUrl());
        values.put(TrackDao.lyricsColumn, song.getLyrics());
        
        // Returns the new row id, or -1 if SQLite rejects the insert. Nothing in the schema stops
        // the same track id from being inserted more than once.
        return database.insert(currentTrackTable, null, values);
    }
    
	/**
	 * Open the database connection.
	 */
	public void open() {
		dbHelper = new PlayerDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Close the database connection.
	 */
	public void close() {
		if (database != null)
			database.close();
	}

}
