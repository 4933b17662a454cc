/*
 * Stores song rows in the _track_current table of the player database and turns rows back into
 * SongItem objects. open creates the helper and the writable handle that findById and insert need,
 * and close releases it. Reading rows also opens a separate DownloadedSongDao, whose getPathById
 * supplies each song's download path. The column constants hold the same strings as TrackColumns,
 * which PlayerDatabaseHelper uses to create this table, so the two sets must stay equal or reads
 * will not find the columns.
 */
package com.veltevia.lagukangenbandfull.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagukangenbandfull.model.SongItem;

import java.util.ArrayList;

public class FavoritesDatabase {
	
	public static String idColumn				= "_id";
	public static String songIdColumn			= "_id_lagu";
	public static String titleColumn 			= "_title";
	public static String artistColumn 			= "_artist";
	public static String downloadPathColumn 	= "_download_path";
	public static String urlColumn 				= "_url";
	public static String lyricColumn 			= "_lirik";
	public static String playlistTable			= "_track_current";
	
	PlayerDatabaseHelper helper;
	SQLiteDatabase database;
	Context context;
	ContentResolver resolver;
	
	public FavoritesDatabase(Context context){
		this.context	= context;
		this.resolver 	= this.context.getContentResolver();
	}

	/**
	 * Rereads from the first row whatever the cursor's position, and closes the cursor only when
	 * it had at least one row.
	 */
	private ArrayList<SongItem> cursorToSongs(Cursor c){
		
		ArrayList<SongItem> songs = new ArrayList<SongItem>();
		
		DownloadedSongDao downloadedSongDao = new DownloadedSongDao(context);
		downloadedSongDao.open();
		
		if (c.moveToFirst() && c!=null) {
			do{
				SongItem songItem = new SongItem();
				songItem.setId(c.getInt(c.getColumnIndex(songIdColumn)));
				songItem.setTitle(c.getString(c.getColumnIndex(titleColumn)));
				songItem.setTitle(c.getString(c.getColumnIndex(titleColumn)));
				songItem.setLyrics(c.getString(c.getColumnIndex(lyricColumn)));
				songItem.setArtist(c.getString(c.getColumnIndex(artistColumn)));
				
				// The stored _download_path value is not read here; the path comes from the DAO
				// lookup by song id.
				songItem.setDownloadPath(downloadedSongDao.getPathById(songItem.getId()));
				songItem.setUrl(c.getString(c.getColumnIndex(urlColumn)));
				songs.add(songItem);
			}while(c.moveToNext());
			c.close();
		}
		
		downloadedSongDao.close();
		return songs;
	}
	
	public SongItem findById(int idSong){
		String selectquery 	= "SELECT * FROM "+playlistTable +
							  " WHERE "+songIdColumn+ "="+idSong+
							  " ORDER BY " + idColumn + " DESC";
		
		// idSong is an int, so concatenating it into the SQL cannot alter the statement's
		// structure.
		Cursor cursor 			= database.rawQuery(selectquery,null);
		SongItem song 			= null;
		
		if (cursor.moveToFirst() && cursor!=null) {
			// All matching rows become songs; element 0 is the row with the highest _id, and null
			// is returned when nothing matches.
			song = cursorToSongs(cursor).get(0);
		}
		
		return song;
	}
	
	public Long insert(SongItem song){
		
		ContentValues values = new ContentValues();
		
		values.put(songIdColumn, song.getId());
		values.put(titleColumn, song.getTitle());
		values.put(artistColumn, song.getArtist());
		values.put(downloadPathColumn, song.getDownloadPath());

		values.put(urlColumn, song.getUrl());
		values.put(lyricColumn, song.getLyrics());
		
		// Returns the new row id, or -1 if the insert fails; song ids are not checked, so adding
		// the same song twice stores two rows.
		return database.insert(playlistTable, null, values);
	}
	
	public void open(){
		helper = new PlayerDatabaseHelper(context);
		database = helper.getWritableDatabase();
    }
	
    public void close() {
        if (database != null) {
        	database.close();
        }
    }
}
