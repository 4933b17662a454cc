/*
 * Writes Song records into the current-track table of db_mp3_player and reads them back. open must
 * run before findTrackById or insertTrack, because both use the database field it sets. Reads go
 * through cursorToTracks, which opens a SongDao and takes each song's download path from that
 * store instead of from this table's own column.
 */
package com.veltevia.lagutriadbandfull.c;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagutriadbandfull.f.Song;

import java.util.ArrayList;

public class TrackStore {
	
	public static String columnId = "_id";
	public static String columnSongId = "_id_lagu";
	public static String columnTitle = "_title";
	public static String columnArtist = "_artist";
	public static String columnDownloadPath = "_download_path";
	public static String columnUrl = "_url";
	public static String columnLyrics = "_lirik";
	/**
	 * PlayerDbHelper.onCreate also uses this name when it creates the table.
	 */
	public static String tableCurrentTrack = "_track_current";
	
	PlayerDbHelper dbHelper;
	SQLiteDatabase database;
	Context context;
	ContentResolver resolver;
	
	public TrackStore(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
	}
	
	/**
	 * Walks the cursor from its first row and builds one Song per row, taking the song id from
	 * _id_lagu rather than _id. It closes the cursor only when there are rows, and returns an
	 * empty list for an empty cursor. The SongDao it opens is closed before returning.
	 */
	private ArrayList<Song> cursorToTracks(Cursor cursor) {
		
		ArrayList<Song> tracks = new ArrayList<Song>();
		
		SongDao songStore = new SongDao(context);
		songStore.open();
		if (cursor.moveToFirst()) {
			if (cursor != null){
				while (true){
				Song track = new Song();
				track.setId(cursor.getInt(cursor.getColumnIndex(columnSongId)));
				track.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
				track.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
				track.setLyrics(cursor.getString(cursor.getColumnIndex(columnLyrics)));
				track.setArtist(cursor.getString(cursor.getColumnIndex(columnArtist)));
				// The download path is looked up in SongDao by song id, so the value stored in
				// this table's download-path column is not used on read.
				track.setDownloadPath(songStore.getDownloadPathById(track.getId()));
				track.setUrl(cursor.getString(cursor.getColumnIndex(columnUrl)));
				tracks.add(track);
				
					// The loop ends once moveToNext reports that there is no further row.
					if(cursor.moveToNext()){
					} else {break;}
 				}
			cursor.close();
			}
		}
		songStore.close();
		return tracks;

	}
	/**
	 * trackId is an int, so it is concatenated into the SQL without quoting. Returns the newest
	 * row with that song id as a Song, or null when there is no such row.
	 */
	public Song findTrackById(int trackId){
		
		String selectQuery = "SELECT * FROM " 
				+ tableCurrentTrack + " WHERE "
				+ columnSongId + "=" + trackId 
				+ " ORDER BY " + columnId + " DESC";

		Cursor cursor;
		cursor = database.rawQuery(selectQuery, null);
		
		if (cursor.moveToFirst()) {
			if (cursor != null){
			 
					// cursorToTracks moves back to the first row and converts every match. Index 0
					// is the row with the highest _id, because of the ORDER BY.
					ArrayList<Song> trackFound = cursorToTracks(cursor);
					return trackFound.get(0);			
			}
		}
		return null;
	}
	

	/**
	 * The song's own id goes into _id_lagu, while SQLite assigns _id. The return value is the new
	 * row id, or -1 if SQLiteDatabase.insert fails.
	 */
	public Long insertTrack(Song track) {
	
		ContentValues newPlaylistInserted = new ContentValues();
		newPlaylistInserted.put(columnSongId, track.getId());
		newPlaylistInserted.put(columnTitle, track.getTitle());
		newPlaylistInserted.put(columnArtist, track.getArtist());
		newPlaylistInserted.put(columnDownloadPath, track.getDownloadPath());
		newPlaylistInserted.put(columnUrl, track.getUrl());
		newPlaylistInserted.put(columnLyrics, track.getLyrics());
		// Inserting Row
		Long newId = database.insert(tableCurrentTrack, null, newPlaylistInserted);
		return newId;
	}
	
	public void open(){
		dbHelper = new PlayerDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	public void close(){
		if (database!=null)database.close();
	}
}
