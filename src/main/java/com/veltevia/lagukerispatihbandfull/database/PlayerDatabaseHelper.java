/*
 * Creates the "db_mp3_player" database at schema version 1 with four tables. The tables named by
 * TrackContract.mp3TableName, TrackDatabase.trackTable and DownloadedSongStore.tableName share one
 * seven-column song layout built from TrackContract's column names. The table named by
 * PlaylistSongStore.tableName uses that class's own names and adds a playlist id column.
 * TrackDatabase.open() uses this helper.
 */
package com.veltevia.lagukerispatihbandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDatabaseHelper extends SQLiteOpenHelper {
	Context context;

	public PlayerDatabaseHelper(Context context) {
		super(context, "db_mp3_player", null, 1);
		this.context = context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String mp3Schema = "CREATE  TABLE "+TrackContract.mp3TableName+"("
				+TrackContract.idColumn+" INTEGER PRIMARY KEY,"
				+TrackContract.songIdColumn+" INTEGER, "
				+TrackContract.titleColumn+" TEXT, "
				+TrackContract.artistColumn+" TEXT, "
				+TrackContract.lyricsColumn+" TEXT, "
				+TrackContract.downloadPathColumn+" TEXT, "
				+TrackContract.urlColumn+" TEXT)";
		
		// The columns come from TrackContract, but TrackDatabase queries this table through its
		// own static copies of the names, so both sets must keep the same strings.
		String trackSongSchema = "CREATE  TABLE "+TrackDatabase.trackTable+"("
				+TrackContract.idColumn+" INTEGER PRIMARY KEY,"
				+TrackContract.songIdColumn+" INTEGER, "
				+TrackContract.titleColumn+" TEXT, "
				+TrackContract.artistColumn+" TEXT, "
				+TrackContract.lyricsColumn+" TEXT, "
				+TrackContract.downloadPathColumn+" TEXT, "
				+TrackContract.urlColumn+" TEXT)";
		
		String downloadSongSchema = "CREATE  TABLE "+DownloadedSongStore.tableName+"("
				+TrackContract.idColumn+" INTEGER PRIMARY KEY,"
				+TrackContract.songIdColumn+" INTEGER, "
				+TrackContract.titleColumn+" TEXT, "
				+TrackContract.artistColumn+" TEXT, "
				+TrackContract.lyricsColumn+" TEXT, "
				+TrackContract.downloadPathColumn+" TEXT, "
				+TrackContract.urlColumn+" TEXT)";
		
		String playlistContentSchema = "CREATE  TABLE "+PlaylistSongStore.tableName+"("
				+PlaylistSongStore.idColumn+" INTEGER PRIMARY KEY,"
				+PlaylistSongStore.songIdColumn+" INTEGER, "
				+PlaylistSongStore.playlistIdColumn+" INTEGER, "
				+PlaylistSongStore.titleColumn+" TEXT, "
				+PlaylistSongStore.artistColumn+" TEXT, "
				+PlaylistSongStore.lyricsColumn+" TEXT, "
				+PlaylistSongStore.downloadPathColumn+" TEXT, "
				+PlaylistSongStore.urlColumn+" TEXT)";
		
		db.execSQL(mp3Schema);
		db.execSQL(trackSongSchema);
		db.execSQL(downloadSongSchema);
		db.execSQL(playlistContentSchema);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the table named by TrackContract.mp3TableName is dropped before onCreate runs
		// again.
		db.execSQL("DROP TABLE IF EXISTS "+TrackContract.mp3TableName);
		this.onCreate(db);
	}

}
