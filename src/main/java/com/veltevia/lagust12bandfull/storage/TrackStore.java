/*
 * Reads and writes the current-track table in db_mp3_player through PlayerDbHelper. open must run
 * first to set the database field. insertTrack adds a row built from a Song, and getTrackById
 * returns the newest row for a song id. Rows become Songs in cursorToTracks, which takes each
 * download path from SongDao rather than from the stored column.
 */
package com.veltevia.lagust12bandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagust12bandfull.model.Song;

import java.util.ArrayList;

public class TrackStore 
{

	
	
	public static String idColumn = "_id";
	public static String songIdColumn = "_id_lagu";
	public static String titleColumn = "_title";
	public static String artistColumn = "_artist";
	public static String downloadPathColumn = "_download_path";
	public static String urlColumn = "_url";
	public static String lyricsColumn = "_lirik";
    public static String currentTrackTable = "_track_current";
	
	Context context;
	ContentResolver resolver;
	SQLiteDatabase database;
	PlayerDbHelper dbHelper;
	
	public TrackStore(Context context)
	{
		this.context = context;
		resolver = context.getContentResolver();
	}
	
	/**
	 * Walks every row from the first, builds one Song per row and closes the cursor once the rows
	 * are read. A SongDao is opened for the per-row path lookups and closed at the end.
	 */
	private ArrayList<Song> cursorToTracks(Cursor cursor)
	{	


		ArrayList<Song> mTracks = new ArrayList<Song>();
    	SongDao db = new SongDao(context);
    	db.open();
    	
		final Cursor finalCursor = cursor;
		if (finalCursor.moveToFirst())
		{
			if(cursor!= null)
			{
				do {
					Song mTrack = new Song();
					mTrack.setId(finalCursor.getInt(finalCursor.getColumnIndex(songIdColumn)));
					mTrack.setTitle(finalCursor.getString(finalCursor.getColumnIndex(titleColumn)));
					mTrack.setTitle(finalCursor.getString(finalCursor.getColumnIndex(titleColumn)));
					mTrack.setLyrics(finalCursor.getString(finalCursor.getColumnIndex(lyricsColumn)));
					mTrack.setArtist(finalCursor.getString(finalCursor.getColumnIndex(artistColumn)));
					mTrack.setDownloadPath(db.findDownloadPathById(mTrack.getId()));
					mTrack.setUrl(finalCursor.getString(finalCursor.getColumnIndex(urlColumn)));
					mTracks.add(mTrack);
				} while (finalCursor.moveToNext());

				cursor.close();
			
	        }
		}	
		db.close();
		return mTracks;
	}

	/**
	 * The id is concatenated into the SQL. When one song id has several rows, the DESC order puts
	 * the newest first and only that Song is returned; null means no match.
	 */
	public Song getTrackById(int id) 
	{
		String mQuery = "SELECT * FROM " + currentTrackTable +
				" WHERE " + songIdColumn + "=" + id + 
				" ORDER BY " + idColumn + " DESC";
		Cursor mCursor = database.rawQuery(mQuery, null);
		
		if (mCursor.moveToFirst())
		{
			if(mCursor!= null)
			{
				return this.cursorToTracks(mCursor).get(0);
			}
		}
		return null;
	}

	/**
	 * Returns SQLiteDatabase.insert's row id, which is -1 on failure. Each call adds a new row,
	 * even for a song id already stored.
	 */
	public Long insertTrack(Song track) 
	{
		ContentValues values = new ContentValues();
		values.put(songIdColumn, track.getId());
		values.put(titleColumn, track.getTitle());
		values.put(artistColumn, track.getArtist());
		values.put(downloadPathColumn, track.getDownloadPath());
		values.put(urlColumn, track.getUrl());
		values.put(lyricsColumn, track.getLyrics());
		return database.insert(currentTrackTable, null, values);
	}
	
	public void open()
	{
		dbHelper = new PlayerDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	
	public void close()
	{
		if(database != null)
		{
			database.close();
		}
	}
	
}
