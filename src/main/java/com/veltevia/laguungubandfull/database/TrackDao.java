/*
 * Reads and writes songs in the current-track table of the db_mp3_player database. open() must be
 * called before getTrackById or insertTrack, because both use the database field it sets, and
 * close() releases that database. Reading turns cursor rows into Song objects but takes each
 * download path from SongDatabase by song id, not from the row's own path column.
 */
package com.veltevia.laguungubandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.laguungubandfull.model.Song;

import java.util.ArrayList;

public class TrackDao {
	// Database fields
	SQLiteDatabase database;
	PlayerDbHelper dbHelper;
	Context context;
	ContentResolver resolver;
	public static String idColumn="_id";
	public static String trackIdColumn="_id_lagu";
	public static String titleColumn="_title";
	public static String artistColumn="_artist";
	public static String downloadPathColumn = "_download_path";
	public static String urlColumn = "_url";
	public static String lyricsColumn = "_lirik";

	public static String currentTrackTable = "_track_current";

	public TrackDao(Context context) {
		this.context=context;
		resolver=context.getContentResolver();
	}
	
	/**
	 * Walks the rows from the first one and builds a Song from each, then closes the cursor once
	 * its rows are read. The SongDatabase helper opened here for path lookups is closed before
	 * returning. An empty cursor gives an empty list.
	 */
	private ArrayList<Song> cursorToTracks(Cursor cursor) {
		ArrayList<Song> trackList=new ArrayList<Song>();
		SongDatabase helper = new SongDatabase(context);
		helper.open();
		
		if (cursor.moveToFirst() && cursor != null) {
			
			while (!cursor.isAfterLast()) {
				
				Song track=new Song();
				track.setId(cursor.getInt(cursor.getColumnIndex(trackIdColumn)));
				track.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
				track.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
				track.setLirik(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
				track.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
				track.setDownloadPath(helper.getDownloadPathById(track.getId()));
                track.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
				trackList.add(track);
				cursor.moveToNext();
			}
		cursor.close();
		}
		helper.close();
		return trackList;
	}

	
	public Song getTrackById(int id) {
		// The int id is joined straight into the SQL text. Ordering by primary key DESC puts the
		// most recently inserted row for that song first, and that row is the one returned. The
		// result is null when no row matches.
		String selectQuery = "SELECT * FROM " + currentTrackTable + " WHERE " + trackIdColumn
				+ "=" + id + " ORDER BY "
				+ idColumn + " DESC";

		Cursor c = database.rawQuery(selectQuery, null);
		Song track=null;
		if (c.moveToFirst() && c != null) {
			track=cursorToTracks(c).get(0);
		}
		return track;
	}
	
	public Long insertTrack(Song track) {
		ContentValues values = new ContentValues();
		values.put(trackIdColumn, track.getId());
		values.put(titleColumn, track.getTitle());
		values.put(artistColumn, track.getArtist());
		values.put(downloadPathColumn, track.getDownloadPath());
		values.put(urlColumn, track.getUrl());
		values.put(lyricsColumn, track.getLirik());
		return database.insert(currentTrackTable, null, values);
	}
	
	public void open() {
		dbHelper=new PlayerDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		if(database != null)
			database.close();
	}
	
	

}
