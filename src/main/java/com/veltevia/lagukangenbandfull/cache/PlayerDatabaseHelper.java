/*
 * Creates the "db_mp3_player" database with four tables at version 1. Three of them, the
 * TrackColumns track table, the FavoritesDatabase table and the DownloadedSongDao table, share one
 * column layout taken from TrackColumns. The PlaylistSongDao table uses that class's own column
 * names and adds a playlist id column. SQLiteOpenHelper calls onCreate once when the file is first
 * made and onUpgrade when the version passed to super rises.
 */
package com.veltevia.lagukangenbandfull.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDatabaseHelper extends SQLiteOpenHelper {

	private static final String dbName 						= "db_mp3_player";
	Context context;
	
	public PlayerDatabaseHelper(Context context) {
		super(context, dbName, null, 1);
		this.context=context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
        
		db.execSQL("CREATE  TABLE " + TrackColumns.trackTable + 
				"(" + 
				TrackColumns.idColumn + " INTEGER PRIMARY KEY," +
				TrackColumns.songIdColumn + " INTEGER, " +
				TrackColumns.titleColumn + " TEXT, " +
				TrackColumns.artistColumn + " TEXT, " +
				TrackColumns.lyricColumn + " TEXT, " +
				TrackColumns.downloadPathColumn + " TEXT, " +
				TrackColumns.urlColumn + " TEXT" +
				")");
		
		// Columns are named from TrackColumns while FavoritesDatabase reads them through its own
		// constants; the strings are identical, which is what lets those reads succeed.
		db.execSQL("CREATE  TABLE " + FavoritesDatabase.playlistTable + 
				"(" + 
				TrackColumns.idColumn + " INTEGER PRIMARY KEY," +
				TrackColumns.songIdColumn + " INTEGER, " +
				TrackColumns.titleColumn + " TEXT, " +
				TrackColumns.artistColumn + " TEXT, " +
				TrackColumns.lyricColumn + " TEXT, " +
				TrackColumns.downloadPathColumn + " TEXT, " +
				TrackColumns.urlColumn + " TEXT" +
				")");
		
		db.execSQL("CREATE  TABLE " + DownloadedSongDao.tableName + 
				"(" + 
				TrackColumns.idColumn + " INTEGER PRIMARY KEY," +
				TrackColumns.songIdColumn + " INTEGER, " +
				TrackColumns.titleColumn + " TEXT, " +
				TrackColumns.artistColumn + " TEXT, " +
				TrackColumns.lyricColumn + " TEXT, " +
				TrackColumns.downloadPathColumn + " TEXT, " +
				TrackColumns.urlColumn + " TEXT" +
				")");
		
		// Each row carries both a song id and a playlist id; nothing in the schema makes that pair
		// unique.
		db.execSQL("CREATE  TABLE " + PlaylistSongDao.tableName + 
				"(" + 
				PlaylistSongDao.idColumn + " INTEGER PRIMARY KEY," +
				PlaylistSongDao.songIdColumn + " INTEGER, " +
				PlaylistSongDao.playlistIdColumn + " INTEGER, " +
				PlaylistSongDao.titleColumn + " TEXT, " +
				PlaylistSongDao.artistColumn + " TEXT, " +
				PlaylistSongDao.lyricsColumn + " TEXT, " +
				PlaylistSongDao.downloadPathColumn + " TEXT, " +
				PlaylistSongDao.urlColumn + " TEXT" +
				")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Upgrading drops all four tables, so favorites, downloaded-song records and playlist
		// entries are lost before onCreate rebuilds them empty.
		db.execSQL("DROP TABLE IF EXISTS "+TrackColumns.trackTable); 
		db.execSQL("DROP TABLE IF EXISTS "+FavoritesDatabase.playlistTable); 
		db.execSQL("DROP TABLE IF EXISTS "+DownloadedSongDao.tableName); 
		db.execSQL("DROP TABLE IF EXISTS "+PlaylistSongDao.tableName); 
		onCreate(db);
	}

}
