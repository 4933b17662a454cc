/*
 * Opens db_mp3_playlist at version 1 and creates the playlist table with an id key, a title and an
 * integer count, using names from PlaylistDao.
 */
package com.veltevia.lagust12bandfull.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDbHelper extends SQLiteOpenHelper
{
	Context context;
	
	public PlaylistDbHelper(Context context)
	{
		super(context, "db_mp3_playlist", null, 1);
		this.context = context;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {

		String queryToCreate = "CREATE  TABLE " + PlaylistDao.tableName + "(" + PlaylistDao.columnId
				+ " INTEGER PRIMARY KEY," +
				PlaylistDao.columnTitle + " TEXT, " +
				PlaylistDao.columnCount + " INTEGER)";
		db.execSQL(queryToCreate);
	}

	/**
	 * Drops the table named by TrackColumns.mp3TrackTable, then runs onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TrackColumns.mp3TrackTable;
		db.execSQL(sql);
		onCreate(db);
	}
}
