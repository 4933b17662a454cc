/*
 * Creates the "db_mp3_playlist" database at schema version 1, holding one table named by
 * PlaylistStore.tableName with an integer key, a text title and an integer count.
 */
package com.veltevia.lagukerispatihbandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDatabaseHelper extends SQLiteOpenHelper {
	Context context;

	/**
	 * SQLiteOpenHelper calls onUpgrade only once a version higher than 1 is passed here.
	 */
	public PlaylistDatabaseHelper(Context context) {
		super(context, "db_mp3_playlist", null, 1);
		this.context = context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String mp3Schema = "CREATE  TABLE "+PlaylistStore.tableName+"("
				+PlaylistStore.idColumn+" INTEGER PRIMARY KEY,"
				+PlaylistStore.titleColumn+" TEXT, "
				+PlaylistStore.countColumn+" INTEGER)";
		
		db.execSQL(mp3Schema);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+TrackContract.mp3TableName);
		this.onCreate(db);
	}

}
