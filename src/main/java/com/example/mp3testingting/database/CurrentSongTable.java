/*
 * Stores songs in the current-song table of the player database and reads them back as Song
 * objects. open() must run before getSongById or insertSong, because both use the handle it
 * creates, and close() releases that handle. When a song is read, its download path comes from
 * DownloadedSongTable, not from this table's own path column.
 */
package com.example.mp3testingting.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.mp3testingting.model.Song;

import java.util.ArrayList;

public class CurrentSongTable {
	public static String columnId = "_id";
	public static String columnSongId = "_id_lagu";
	public static String columnTitle = "_title";
	public static String columnArtist = "_artist";
	public static String columnDownloadPath = "_download_path";
	public static String columnUrl = "_url";
	public static String columnLyrics = "_lirik";
	public static String tableCurrent = "_track_current";

	Context context;
	PlayerDbHelper dbHelper;
	ContentResolver resolver;
	SQLiteDatabase database;
	
	public CurrentSongTable(Context context) {
		this.context = context;
		resolver = this.context.getContentResolver();
	}
	// download paths come from the downloaded table, not from this one
	private ArrayList<Song> cursorToSongs(Cursor cursor) {
		ArrayList<Song> songList = new ArrayList<Song>();
		// A second handle on the player database, opened for the path lookups below and closed
		// before returning. A song with no downloaded row, or whose stored file no longer exists,
		// gets a null path.
		DownloadedSongTable downloaded = new DownloadedSongTable(context);
		downloaded.open();
		
		// moveToFirst rewinds the cursor to its first row, so a cursor the caller has already
		// moved still yields every row.
		if (cursor.moveToFirst() && cursor != null) {
			do {
				Song song = new Song();
				song.setSongId(cursor.getInt(cursor.getColumnIndex(columnSongId)));
				song.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
				song.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
				song.setLyrics(cursor.getString(cursor.getColumnIndex(columnLyrics)));
				song.setArtist(cursor.getString(cursor.getColumnIndex(columnArtist)));
				song.setDownloadPath(downloaded.getPathById(song.getSongId()));
				song.setUrl(cursor.getString(cursor.getColumnIndex(columnUrl)));
				
				songList.add(song);
			} 
			while (cursor.moveToNext());
			cursor.close();
		}
		
		downloaded.close();
		return songList;
	}
	/**
	 * Returns the song from the newest row (highest _id) for songId, or null when there is none.
	 * The id is an int, so joining it into the SQL gives a plain number.
	 */
	public Song getSongById(int songId) {

		Song Song = null;

		String selectQuery = "SELECT * FROM " + tableCurrent + " WHERE "
				+ CurrentSongTable.columnSongId + "=" + songId + " ORDER BY " + columnId
				+ " DESC";

		Cursor cursor = database.rawQuery(selectQuery, null);

		if (cursor.moveToFirst() && cursor != null) {
			Song = cursorToSongs(cursor).get(0);
		}
		return Song;
	}
	/**
	 * Adds a new row on every call, so one song id can appear many times, and getSongById then
	 * picks the newest. Returns the new row id, or -1 if SQLite reports an error.
	 */
	public Long insertSong(Song song) {
		ContentValues values = new ContentValues();
		values.put(CurrentSongTable.columnSongId, song.getSongId());
		values.put(CurrentSongTable.columnTitle, song.getTitle());
		values.put(CurrentSongTable.columnArtist, song.getArtist());
		values.put(CurrentSongTable.columnDownloadPath, song.getDownloadPath());
		values.put(CurrentSongTable.columnUrl, song.getUrl());
		values.put(CurrentSongTable.columnLyrics, song.getLyrics());
		return database.insert(tableCurrent, null, values);
	}
	/**
	 * Each call builds a new helper and handle. PlayerDbHelper creates all the tables the first
	 * time the database file is used.
	 */
	public void open() {
		dbHelper = new PlayerDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	public void close() {
		if (database != null) {
			database.close();
		}
	}
}
