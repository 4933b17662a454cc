/*
 * Stores and looks up songs in the _track_current table of the database that PlayerDatabaseHelper
 * creates. open() must run first, because it creates the helper and the writable database that
 * insertSong and findSongById use; close() releases it. Rows are read through cursorToSongs. That
 * method ignores the stored download path and asks DownloadedSongStore for the local path of each
 * song id instead.
 */
package com.veltevia.lagukerispatihbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagukerispatihbandfull.model.Song;

import java.util.ArrayList;

public class TrackDatabase {
	SQLiteDatabase database;
	ContentResolver resolver;
	Context context;
	PlayerDatabaseHelper dbHelper;
	
	public static String idColumn = "_id";
	public static String songIdColumn = "_id_lagu";
	public static String titleColumn = "_title";
	public static String artistColumn = "_artist";
	public static String downloadPathColumn = "_download_path";
	public static String urlColumn = "_url";
	public static String lyricsColumn = "_lirik";
	
	public static String trackTable = "_track_current";
	
	public TrackDatabase(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
	}
	
	/**
	 * Builds one Song per cursor row, starting from the first row. It keeps a DownloadedSongStore
	 * open for the whole walk and closes it at the end. The cursor is closed only when it held at
	 * least one row, and an empty cursor gives an empty list.
	 */
	private ArrayList<Song> cursorToSongs(Cursor cursor){
		// An array list will be returned here
		ArrayList<Song> songs = new ArrayList<Song>();

		DownloadedSongStore downloadedSongStore = new DownloadedSongStore(context);
		downloadedSongStore.open();
		
		if (cursor.moveToFirst()) {
			if (cursor != null) {
				// assign column value to every row
				do {
					Song song = new Song();
					// The Song id is read from _id_lagu, not from the table's own _id key.
					song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
					song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
					song.setTitle(cursor.getString(cursor
							.getColumnIndex(titleColumn)));
					song.setLyrics(cursor.getString(cursor
							.getColumnIndex(lyricsColumn)));
					song.setArtist(cursor.getString(cursor
							.getColumnIndex(artistColumn)));
					String localPath = downloadedSongStore.findDownloadPathById(song.getId());
					song.setDownloadPath(localPath);
					song.setUrl(cursor.getString(cursor
							.getColumnIndex(urlColumn)));

					// add the song to the list
					songs.add(song);
				} while (cursor.moveToNext());
				
				cursor.close();
			}
		}
		
		downloadedSongStore.close();

		return songs;
	}
	
	/**
	 * Matches on _id_lagu rather than _id, newest row first. Returns the first song built, or null
	 * when nothing matches.
	 */
	public Song findSongById(int id) {
		String query = "SELECT * FROM "+trackTable+" WHERE "+songIdColumn+"="+id+" ORDER BY "+idColumn+" DESC";
		
		Cursor cursor = database.rawQuery(query, null);
		
		if (cursor.moveToFirst() && cursor != null) {
			
			ArrayList<Song> songs = cursorToSongs(cursor);

			return songs.get(0);
		}
		
		return null;
	}

	public Long insertSong(Song song) {
		ContentValues values = new ContentValues();
		values.put(songIdColumn, song.getId());
		values.put(titleColumn, song.getTitle());
		values.put(artistColumn, song.getArtist());
		values.put(downloadPathColumn, song.getDownloadPath());
		values.put(urlColumn, song.getUrl());
		values.put(lyricsColumn, song.getLyrics());
		
		// Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
		return database.insert(trackTable, null, values);
	}
	
	public void open() {
		dbHelper = new PlayerDatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	
	public void close() {
		if(database!=null)
			database.close();
	}
}
