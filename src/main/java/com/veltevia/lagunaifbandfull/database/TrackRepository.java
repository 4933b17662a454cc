/*
 * Reads and writes Song rows in the "_track_current" table of the player database. open() must be
 * called first, because findSongById and insertSong use the database it opens. When rows become
 * Song objects again, the file path is not read from the stored path column. It is looked up in
 * DownloadedSongStore by song id, so a song reads back with a path only while a downloaded entry
 * exists for it.
 */
package com.veltevia.lagunaifbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagunaifbandfull.model.Song;

import java.util.ArrayList;

public class TrackRepository {
	public static String idColumn = "_id";
	public static String songIdColumn = "_id_lagu";
	public static String titleColumn = "_title";
	public static String artistColumn = "_artist";
	public static String downloadPathColumn = "_download_path";
	public static String urlColumn = "_url";
	public static String lyricColumn = "_lirik";
	/**
	 * These constants repeat the strings in TrackColumns, which PlayerDatabaseHelper used to
	 * create this table.
	 */
	public static String trackTableName = "_track_current";

	PlayerDatabaseHelper dbHelper;
	SQLiteDatabase database;
	ContentResolver resolver;
	Context context;

	public TrackRepository(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	/**
	 * Walks the cursor from its first row, with a DownloadedSongStore open for the whole loop and
	 * closed afterwards. The cursor is closed here only when it had rows.
	 */
	private ArrayList<Song> cursorToSongs(Cursor cursor) {
		ArrayList<Song> list = new ArrayList<>();

		DownloadedSongStore downloadedSongStore = new DownloadedSongStore(context);
		downloadedSongStore.open();

		if (cursor.moveToFirst() && cursor != null) {
			do {
				Song song = new Song();
				song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
				song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
				song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
				song.setLyrics(cursor.getString(cursor.getColumnIndex(lyricColumn)));
				song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
				song.setPath(downloadedSongStore.getPathById(song.getId()));
				song.setUrl(cursor.getString(cursor
					.getColumnIndex(urlColumn)));

				list.add(song);

			} while (cursor.moveToNext());
			cursor.close();
		}

		downloadedSongStore.close();
		return list;
	}

	/**
	 * Looks up by song id, not by row id. With several matching rows, DESC order on _id puts the
	 * newest first, and that one is returned; returns null when nothing matches.
	 */
	public Song findSongById(int _id) {
		String query = "SELECT * FROM " + trackTableName + " WHERE " +
			songIdColumn + "=" + _id +
			" ORDER BY " + idColumn + " DESC";
		Cursor cursor = database.rawQuery(query, null);

		if (cursor.moveToFirst() && cursor != null) {
			ArrayList<Song> songList = cursorToSongs(cursor);
			return songList.get(0);
		}
		return null;

	}


	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails. The song's id
	 * goes into the song id column, while SQLite assigns _id.
	 */
	public Long insertSong(Song song) {
		ContentValues values = new ContentValues();
		values.put(songIdColumn, song.getId());
		values.put(titleColumn, song.getTitle());
		values.put(artistColumn, song.getArtist());
		values.put(downloadPathColumn, song.getPath());
		values.put(urlColumn, song.getUrl());
		values.put(lyricColumn, song.getLyrics());
		return database.insert(trackTableName, null, values);
	}

	public void open() {
		dbHelper = new PlayerDatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
	}


	public void close() {
		if (database != null) {
			database.close();
		}
	}


}
