/*
 * Stores and reads songs in the TABLE_CURRENT table of the db_mp3_player database. open() creates
 * a PlayerDbHelper and the writable database that insertTrack and findTrackById need, so it must
 * come first, and close() releases it. readTracks turns rows into Song objects, taking each
 * download path from SongDb rather than from the row.
 */
package com.veltevia.lagunoahbandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagunoahbandfull.model.Song;

import java.util.ArrayList;

public class TrackStore {
	/**
	 * These strings must equal the TrackColumns values PlayerDbHelper used to create the table, or
	 * lookups by column name fail.
	 */
	public static String ID="_id";
	public static String TRACK_ID="_id_lagu";
	public static String TITLE="_title";
	public static String ARTIST="_artist";
	public static String DOWNLOAD_PATH="_download_path";
	public static String URL="_url";
	public static String LYRICS="_lirik";
	
	public static String TABLE_CURRENT="_track_current";
	
	Context context;
	PlayerDbHelper helper;
	SQLiteDatabase database;
	ContentResolver resolver;
	
	public TrackStore(Context context){
		this.context=context;
		resolver = context.getContentResolver();
	}
	
	/**
	 * Walks every row from the first and builds one Song per row. It opens a SongDb for the
	 * download-path lookups and closes it before returning.
	 */
	private  ArrayList<Song> readTracks(Cursor cursor){
		ArrayList<Song> songs=new ArrayList<Song>();
		
		SongDb songDb=new SongDb(context);
		songDb.open();
		
		if (cursor.moveToFirst()&&cursor!=null) {
			do {
				
				Song song=new Song();
				song.setId(cursor.getInt(cursor.getColumnIndex(TRACK_ID)));
				song.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
				song.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
				song.setLyrics(cursor.getString(cursor.getColumnIndex(LYRICS)));
				song.setArtist(cursor.getString(cursor.getColumnIndex(ARTIST)));
				song.setDownloadPath(songDb.getDownloadPathById(song.getId()));
				song.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
				songs.add(song);
				
			} while (cursor.moveToNext());

			cursor.close();
		}
		
		songDb.close();
		return songs;
			
	}

	/**
	 * The id is an int, so concatenating it into the SQL cannot change the statement's shape. Rows
	 * come newest first and readTracks reads them all, so get(0) is the most recently inserted row
	 * for that track id.
	 */
	public Song findTrackById(int id){
		String queryString = "SELECT * FROM "+TABLE_CURRENT+" WHERE "+TRACK_ID+"="+id+" ORDER BY "+ID+" DESC";
		Cursor cursor = database.rawQuery(queryString, null);
			
		
		if (cursor.moveToFirst()&&cursor!=null) {
				return readTracks(cursor).get(0);
		} else {
			return null;
		}

	}
	
	/**
	 * Inserts without checking for an existing row, so saving one song twice leaves two rows.
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public Long insertTrack(Song song) {

		ContentValues values = new ContentValues();
		
		values.put(TRACK_ID,song.getId());
		values.put(TITLE,song.getTitle());
		values.put(ARTIST,song.getArtist());
		values.put(DOWNLOAD_PATH,song.getDownloadPath());
		values.put(URL,song.getUrl());
		values.put(LYRICS,song.getLyrics());
		
		return database.insert(TABLE_CURRENT, null, values);

	}
	
	public void open(){
		helper=new PlayerDbHelper(context);
		database=helper.getWritableDatabase();
	}
	
	public void close(){
		if(database!=null){
			database.close();
		}
	}
	
}
