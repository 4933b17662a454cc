/*
 * Opens the separate "db_mp3_playlist" SQLite database at version 1 and creates the playlist
 * table, with an id, a title and an integer count named by PlaylistDao.
 */
package com.veltevia.laguwayangfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDbHelper extends SQLiteOpenHelper {

	Context context;
	
	public PlaylistDbHelper(Context context) {
		super(context, "db_mp3_playlist", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This database holds only this one table; the playlist-song table is created in the
		// player database instead.
		db.execSQL("CREATE  TABLE "+PlaylistDao.TABLE_NAME + "("+
				PlaylistDao.ID + " INTEGER PRIMARY KEY," +
				PlaylistDao.TITLE + " TEXT, "+
				PlaylistDao.COUNT + " INTEGER)"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+TrackColumns.trackTable);
		onCreate(db);
	}

}
