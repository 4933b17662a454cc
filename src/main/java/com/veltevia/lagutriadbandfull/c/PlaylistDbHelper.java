/*
 * Creates the SQLite database "db_mp3_playlist" with a single playlists table, whose id, title and
 * count column names come from PlaylistDao.
 */
package com.veltevia.lagutriadbandfull.c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDbHelper extends SQLiteOpenHelper {
	Context context;
	
	public PlaylistDbHelper(Context context){
		super(context,"db_mp3_playlist",null,1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The INTEGER PRIMARY KEY id is assigned by SQLite on insert, and the count column is
		// stored as an integer.
		db.execSQL("CREATE  TABLE " + PlaylistDao.tablePlaylists + "("
				+ PlaylistDao.columnId + " INTEGER PRIMARY KEY,"
				+ PlaylistDao.columnTitle + " TEXT, "
				+ PlaylistDao.columnCount + " INTEGER)");	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.tableTrackMp3);	
		onCreate(db);
	}
}
