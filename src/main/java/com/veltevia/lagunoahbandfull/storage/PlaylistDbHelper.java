/*
 * Creates a separate database, "db_mp3_playlist", holding one playlist table named from
 * PlaylistDb: an id primary key, a title and an integer count.
 */
package com.veltevia.lagunoahbandfull.storage;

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
		
		db.execSQL("CREATE  TABLE "+PlaylistDb.table+"("
				+PlaylistDb.idColumn+" INTEGER PRIMARY KEY,"
				+PlaylistDb.titleColumn+" TEXT, "
				+PlaylistDb.countColumn+" INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.TABLE_MP3);
		onCreate(db);
	}

}
