/*
 * Opens the separate "db_mp3_playlist" database at version 1 and creates its single playlist
 * table, with an id, a title and an integer count named by PlaylistDao.
 */
package com.example.mp3testingting.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDbHelper extends SQLiteOpenHelper {

	Context context;
	public PlaylistDbHelper(Context context) {
		super(context, "db_mp3_playlist", null, 1);
		this.context = context;
	}

	/**
	 * The id column is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out.
	 */
	@Override//this method will run only once
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
				"CREATE  TABLE " + PlaylistDao.tableName + 
				"(" + 
					PlaylistDao.idColumn + " INTEGER PRIMARY KEY," + 
					PlaylistDao.titleColumn + " TEXT, " +
					PlaylistDao.countColumn + " INTEGER" +
				")"
		);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This drops the playlist table, then onCreate recreates the
		// playlist table.
		db.execSQL("DROP TABLE IF EXISTS " + PlaylistDao.tableName);
		onCreate(db);
	}
}
