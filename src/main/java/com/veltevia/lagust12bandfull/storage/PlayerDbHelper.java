/*
 * Creates the db_mp3_player database with four tables: the track table, the current-track table
 * TrackStore uses, SongDao's table and PlaylistSongDao's table. The first three share one column
 * layout from TrackColumns: _id key, song id, title, artist, lyrics, download path and URL. The
 * playlist-song table uses PlaylistSongDao's names and adds a playlist id column.
 */
package com.veltevia.lagust12bandfull.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDbHelper extends SQLiteOpenHelper
{
	Context context;
	
	public PlayerDbHelper(Context context)
	{
		super(context, "db_mp3_player", null, 1);	
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The song id column is kept apart from the _id row key, so one song can appear in several
		// rows.
		String queryToCreate = "CREATE  TABLE " + TrackColumns.mp3TrackTable + "(" + TrackColumns.idColumn
				+ " INTEGER PRIMARY KEY," + 
				TrackColumns.songIdColumn + " INTEGER, " +
				TrackColumns.titleColumn + " TEXT, " +
				TrackColumns.artistColumn + " TEXT, " +
				TrackColumns.lyricsColumn + " TEXT, " +
				TrackColumns.downloadPathColumn + " TEXT, " +
				TrackColumns.urlColumn + " TEXT)";
		db.execSQL(queryToCreate);
		
		// Same columns as the track table; TrackStore reads and writes this one.
		String queryToCreateCurrentTrack = "CREATE  TABLE " + TrackStore.currentTrackTable + "(" + TrackColumns.idColumn
				+ " INTEGER PRIMARY KEY," + 
				TrackColumns.songIdColumn + " INTEGER, " +
				TrackColumns.titleColumn + " TEXT, " +
				TrackColumns.artistColumn + " TEXT, " +
				TrackColumns.lyricsColumn + " TEXT, " +
				TrackColumns.downloadPathColumn + " TEXT, " +
				TrackColumns.urlColumn + " TEXT)";
		db.execSQL(queryToCreateCurrentTrack);
		
		String queryToCreateSong = "CREATE  TABLE " + SongDao.tableName + "(" + TrackColumns.idColumn
				+ " INTEGER PRIMARY KEY," + 
				TrackColumns.songIdColumn + " INTEGER, " +
				TrackColumns.titleColumn + " TEXT, " +
				TrackColumns.artistColumn + " TEXT, " +
				TrackColumns.lyricsColumn + " TEXT, " +
				TrackColumns.downloadPathColumn + " TEXT, " +
				TrackColumns.urlColumn + " TEXT)";
		db.execSQL(queryToCreateSong);
		
		String queryToCreatePlaylistSongTable = "CREATE  TABLE " + PlaylistSongDao.tableName + "(" + PlaylistSongDao.columnId
				+ " INTEGER PRIMARY KEY," + 
				PlaylistSongDao.columnSongId + " INTEGER, " +
				PlaylistSongDao.columnPlaylistId + " INTEGER, " +
				PlaylistSongDao.columnTitle + " TEXT, " +
				PlaylistSongDao.columnArtist + " TEXT, " +
				PlaylistSongDao.columnLyrics + " TEXT, " +
				PlaylistSongDao.columnDownloadPath + " TEXT, " +
				PlaylistSongDao.columnUrl + " TEXT)";
		db.execSQL(queryToCreatePlaylistSongTable);
	}

	/**
	 * Only the track table is dropped here before onCreate runs again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TrackColumns.mp3TrackTable;
		db.execSQL(sql);
		onCreate(db);
	}
}
