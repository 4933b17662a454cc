/*
 * Stores and looks up songs in the current-track table of the PlayerDbHelper database. open() must
 * be called first to set the database field that findById and insert use, and close() afterwards.
 * findById reads matching rows through cursorToSongs, which fills each Song from the row but takes
 * the download path from SongDao instead of the row's own column.
 */
package com.veltevia.lagustinkybandfull.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagustinkybandfull.model.Song;

import java.util.ArrayList;

public class SongStore {
	public static String idColumn = "_id";
	public static String songIdColumn = "_id_lagu";
	public static String titleColumn = "_title";
	public static String artistColumn = "_artist";
	public static String downloadPathColumn = "_download_path";
	public static String urlColumn = "_url";
	public static String lyricColumn ="_lirik";
	
	public static String currentTrackTable = "_track_current";
	
	Context context;
	ContentResolver resolver;
	SQLiteDatabase database;
	PlayerDbHelper dbHelper;
	
	public SongStore(Context context){
		this.context = context;
		this.resolver = context.getContentResolver();
	}
	
	/**
	 * Reads every row from the first one, and opens its own SongDao for the download-path lookups,
	 * closing it before returning; a cursor with no rows yields an empty list.
	 */
	private ArrayList<Song> cursorToSongs(Cursor cursor){
		ArrayList<Song>lists = new ArrayList<>();
		SongDao songDao = new SongDao(context);
		songDao.open();
		if(cursor.moveToFirst()&&cursor!=null){
		do{
			Song song = new Song();
			// The Song id comes from the _id_lagu column, not the row key _id, and that value is
			// what SongDao is queried with below.
			song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
			song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
			song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
			song.setLyrics(cursor.getString(cursor.getColumnIndex(lyricColumn)));
			song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
			song.setDownloadPath(songDao
					.getDownloadPath(song.getId()));
			song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
			lists.add(song);
		}while(cursor.moveToNext());
		cursor.close();
	}
	songDao.close();
	return lists;
	}	
	
	/**
	 * When several rows share the song id, the newest is returned thanks to the descending order;
	 * null means no row matched.
	 */
	public Song findById(int songId){
		String query = "SELECT * FROM "+currentTrackTable
				+" WHERE "+songIdColumn+"="+songId+" ORDER BY "+idColumn+" DESC";
		Cursor cursor = database.rawQuery(query, null);
		if(cursor.moveToFirst()&&cursor!=null){
			return cursorToSongs(cursor).get(0);
		}
		return null;
		
	}
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert failed; inserting the
	 * same song id again just adds another row.
	 */
	public Long insert(Song song){
			ContentValues values = new ContentValues();
			values.put(songIdColumn, song.getId());
			values.put(titleColumn, song.getTitle());
			values.put(artistColumn, song.getArtist());
			values.put(downloadPathColumn, song.getDownloadPath());
			values.put(urlColumn, song.getUrl());
			values.put(lyricColumn, song.getLyrics());
			
			return database.insert(currentTrackTable, null, values);
		}
	
	public void open(){
		dbHelper = new PlayerDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	public void close(){
		if (database!=null) {
			database.close(); 
		}
	}
	
}
