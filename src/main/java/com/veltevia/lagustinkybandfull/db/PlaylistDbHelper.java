/*
 * Creates a separate SQLite file, db_mp3_playlist, with one table of playlists, each holding an
 * id, a title and an integer count, using the names defined on PlaylistDao.
 */
package com.veltevia.lagustinkybandfull.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDbHelper extends SQLiteOpenHelper {
	Context context;
	public PlaylistDbHelper(Context context) {
		super(context, "db_mp3_playlist", null, 1);
		this.context=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	db.execSQL("CREATE  TABLE "+PlaylistDao.tableName+"("
				+PlaylistDao.idColumn+" INTEGER PRIMARY KEY,"
				+PlaylistDao.titleColumn+" TEXT, "
				+PlaylistDao.countColumn+" INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when the version passed to super, currently 1, is raised.
		db.execSQL("DROP TABLE IF EXISTS " + SongColumns.mp3TrackTable);
		onCreate(db);
}
}
