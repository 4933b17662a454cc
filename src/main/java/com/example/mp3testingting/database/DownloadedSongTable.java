/*
 * Keeps records of downloaded songs in the player database and ties each record to a file on disk.
 * open() creates the writable handle that every query uses, so it must come before any other call,
 * and close() ends it. The path lookups and isDownloaded count a song as present only while its
 * stored file still exists. deleteSong removes both the file and every row for the id. All reads
 * pass through cursorToSongs, which turns cursor rows into Song objects.
 */
package com.example.mp3testingting.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.mp3testingting.model.Song;

import java.io.File;
import java.util.ArrayList;

public class DownloadedSongTable {
	public static String columnId = "_id";
	public static String columnSongId = "_id_lagu";
	public static String columnTitle = "_title";
	public static String columnArtist = "_artist";
	public static String columnDownloadPath = "_download_path";
	public static String columnUrl = "_url";
	public static String columnLyrics = "_lirik";
	public static String tableDownloaded = "_track_downloaded_mp3";

	Context context;
	PlayerDbHelper dbHelper;
	ContentResolver resolver;
	SQLiteDatabase database;

	public DownloadedSongTable(Context context) {
		this.context = context;
		resolver = this.context.getContentResolver();
	}
	// reads every row of the cursor and closes it
	private ArrayList<Song> cursorToSongs(Cursor cursor) {
		// Columns are looked up by name, so the column order of SELECT * does not matter. An empty
		// cursor gives an empty list.
		ArrayList<Song> songList = new ArrayList<Song>();
		if (cursor.moveToFirst() && cursor != null) {
			do {
				Song song = new Song();
				song.setSongId(cursor.getInt(cursor.getColumnIndex(columnSongId)));
				song.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
				song.setLyrics(cursor.getString(cursor.getColumnIndex(columnLyrics)));
				song.setArtist(cursor.getString(cursor.getColumnIndex(columnArtist)));
				song.setDownloadPath(cursor.getString(cursor.getColumnIndex(columnDownloadPath)));
				song.setUrl(cursor.getString(cursor.getColumnIndex(columnUrl)));

				songList.add(song);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return songList;
	}

	/**
	 * Adds a row even when the song id already exists; the lookups by id then use whichever
	 * matching row SQLite returns first. Returns the new row id, or -1 on error.
	 */
	public Long insertSong(Song song) {
		ContentValues values = new ContentValues();
		values.put(columnSongId, song.getSongId());
		values.put(columnTitle, song.getTitle());
		values.put(columnArtist, song.getArtist());
		values.put(columnDownloadPath, song.getDownloadPath());
		values.put(columnUrl, song.getUrl());
		values.put(columnLyrics, song.getLyrics());
		return database.insert(tableDownloaded, null, values);
	}

	/**
	 * Matches the text anywhere in the artist or title, newest rows first. For the search "love"
	 * the pattern is "%love%". Any % or _ in the input also act as LIKE wildcards, and SQLite's
	 * LIKE ignores case for ASCII letters.
	 */
	public ArrayList<Song> searchSongs(String search) {

		ArrayList<Song> songs = new ArrayList<Song>();

		String searchQuery = "SELECT * FROM " + tableDownloaded + " WHERE "+ columnArtist +" LIKE ? OR " 
		+ columnTitle +" LIKE ? ORDER BY " + columnId + " DESC";

		String pattern = "%" + search + "%";
		Cursor cursor = database.rawQuery(searchQuery, new String[] { pattern, pattern });
		songs = cursorToSongs(cursor);

		return songs;
	}
	public void open() {
		dbHelper = new PlayerDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	/**
	 * The file is removed first, and only when getPathById finds an existing one; a failed removal
	 * is ignored. The rows are deleted regardless. Returns true when at least one row with this
	 * song id was removed, so a song whose file was already gone still returns true if its row
	 * existed.
	 */
	public boolean deleteSong(int songId) {
		String path = getPathById(songId);
		if(path != null) {
			File file = new File(path);

			if (file.exists()) {
				try {
					file.delete();
				} catch (Exception e) {
				}
			}
		}
		return database.delete(tableDownloaded, columnSongId + "="+ songId, null) > 0;
	}

	/**
	 * Returns the stored path only when the first matching row has one and that file exists now.
	 * Otherwise it returns null, including when no row matches.
	 */
	public String getPathById(int songId) {
		String path = null;

		String selectQuery = "SELECT * FROM " + tableDownloaded + " WHERE "
				+ DownloadedSongTable.columnSongId + "='" + songId + "'";

		Cursor cursor = database.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			Song Song = cursorToSongs(cursor).get(0);
			if (Song.getDownloadPath() != null) {
				File file = new File(Song.getDownloadPath());
				if (file.exists()) {
					path = Song.getDownloadPath();
				}
			}
		}
		return path;
	}
	/**
	 * Follows the same rule as getPathById but matches on the stored URL. The URL is passed as a
	 * bound argument, so it needs no escaping.
	 */
	public String getPathByUrl(String url) {
		String path = null;

		String selectQuery = "SELECT * FROM " + tableDownloaded + " WHERE "
				+ DownloadedSongTable.columnUrl + "=?";

		Cursor cursor = database.rawQuery(selectQuery, new String[] { url });

		if (cursor.moveToFirst()) {
			Song Song = cursorToSongs(cursor).get(0);
			if (Song.getDownloadPath() != null) {
				File file = new File(Song.getDownloadPath());
				if (file.exists()) {
					path = Song.getDownloadPath();
				}
			}
		}
		return path;
	}
	
	/**
	 * Every downloaded row, newest (highest _id) first.
	 */
	public ArrayList<Song> getAllSongs() {
		String selectQuery = "SELECT * FROM " + tableDownloaded + " ORDER BY "
				+ columnId + " DESC";

		Cursor cursor = database.rawQuery(selectQuery, null);
		ArrayList<Song> songs = cursorToSongs(cursor);

		return songs;
	}

	public void close() {
		if (database != null) {
			database.close();
		}
	}
	/**
	 * True in exactly the cases where getPathById returns a path: a row exists for the id and its
	 * stored file exists.
	 */
	public boolean isDownloaded(int songId) {
		boolean downloaded = false;

		String selectQuery = "SELECT * FROM " + tableDownloaded + " WHERE "
				+ DownloadedSongTable.columnSongId + "='" + songId + "'";

		Cursor cursor = database.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			Song Song = cursorToSongs(cursor).get(0);
			if (Song.getDownloadPath() != null) {
				File file = new File(Song.getDownloadPath());
				if (file.exists()) {
					downloaded = true;
				}
			}
		}
		return downloaded;
	}
}
