/*
 * Creates the SQLite file db_mp3_player used by SongStore and the song DAOs. onCreate builds four
 * tables at once: three with the same seven song columns, and one for playlist entries that adds a
 * playlist id column. Code reading these tables must use the same column strings defined here.
 */
package com.veltevia.lagustinkybandfull.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDbHelper extends SQLiteOpenHelper {
	Context context;
	public PlayerDbHelper(Context context) {
		super(context, "db_mp3_player", null, 1);
		this.context=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	// The _id column is the row key, and the song's own id goes in songIdColumn, so one song id
	// can appear in several rows.
	db.execSQL("CREATE  TABLE "+SongColumns.mp3TrackTable+"("
				+SongColumns.idColumn+" INTEGER PRIMARY KEY,"
				+SongColumns.songIdColumn+" INTEGER, "
				+SongColumns.titleColumn+" TEXT, "
				+SongColumns.artistColumn+" TEXT, "
				+SongColumns.lyricColumn+" TEXT, "
				+SongColumns.downloadPathColumn+" TEXT, "
				+SongColumns.urlColumn+" TEXT)");
	db.execSQL("CREATE  TABLE "+SongStore.currentTrackTable+"("
			+SongColumns.idColumn+" INTEGER PRIMARY KEY,"
			+SongColumns.songIdColumn+" INTEGER, "
			+SongColumns.titleColumn+" TEXT, "
			+SongColumns.artistColumn+" TEXT, "
			+SongColumns.lyricColumn+" TEXT, "
			+SongColumns.downloadPathColumn+" TEXT, "
			+SongColumns.urlColumn+" TEXT)");
	db.execSQL("CREATE  TABLE "+SongDao.tableName+"("
			+SongColumns.idColumn+" INTEGER PRIMARY KEY,"
			+SongColumns.songIdColumn+" INTEGER, "
			+SongColumns.titleColumn+" TEXT, "
			+SongColumns.artistColumn+" TEXT, "
			+SongColumns.lyricColumn+" TEXT, "
			+SongColumns.downloadPathColumn+" TEXT, "
			+SongColumns.urlColumn+" TEXT)");
	
	// Each playlist row keeps its own copy of the song fields next to an integer playlist id
	// instead of pointing into the track tables.
	db.execSQL("CREATE  TABLE "+PlaylistSongDao.tableName+"("
			+PlaylistSongDao.idColumn+" INTEGER PRIMARY KEY,"
			+PlaylistSongDao.songIdColumn+" INTEGER, "
			+PlaylistSongDao.playlistIdColumn+" INTEGER, "
			+PlaylistSongDao.titleColumn+" TEXT, "
			+PlaylistSongDao.artistColumn+" TEXT, "
			+PlaylistSongDao.lyricsColumn+" TEXT, "
			+PlaylistSongDao.downloadPathColumn+" TEXT, "
			+PlaylistSongDao.urlColumn+" TEXT)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when the version number passed to the constructor, now 1, is raised.
		db.execSQL("DROP TABLE IF EXISTS " + SongColumns.mp3TrackTable);
		onCreate(db);
	}
}
