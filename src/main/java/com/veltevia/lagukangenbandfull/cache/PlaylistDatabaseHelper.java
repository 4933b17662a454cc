/*
 * Keeps playlists in their own "db_mp3_playlist" file, apart from the player database, as one
 * table of id, title and an integer count column named by PlaylistDao.
 */
package com.veltevia.lagukangenbandfull.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDatabaseHelper extends SQLiteOpenHelper {
	
	private static final String dbName 						= "db_mp3_playlist";
	Context context;
	
	public PlaylistDatabaseHelper(Context context) {
		super(context, dbName, null, 1);
		this.context=context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
        
		db.execSQL("CREATE  TABLE " + PlaylistDao.tableName + 
				"(" + 
				PlaylistDao.idColumn + " INTEGER PRIMARY KEY," +
				PlaylistDao.titleColumn + " TEXT, " +
				PlaylistDao.countColumn + " INTEGER" +
				")");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// A version bump discards every playlist and recreates the table empty.
		db.execSQL("DROP TABLE IF EXISTS "+PlaylistDao.tableName); 
		onCreate(db);
	}

}
