/*
 * Opens the "dataBaseJson" SQLite database at version 1 and creates the single cache table that
 * JsonCacheDao uses, naming its columns from that class's static fields. On a version change the
 * table is dropped and recreated, so all cached JSON is lost.
 */
package com.veltevia.laguwayangfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonCacheHelper extends SQLiteOpenHelper {

	Context context;
	
	public JsonCacheHelper(Context context) {
		super(context, "dataBaseJson", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "+JsonCacheDao.cacheTable + "("+
				JsonCacheDao.idColumn + " INTEGER PRIMARY KEY," +
				JsonCacheDao.updateColumn + " TEXT,"+
				JsonCacheDao.urlColumn + " TEXT,"+
				JsonCacheDao.dataColumn + " TEXT)"
				);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+JsonCacheDao.cacheTable);
		onCreate(db);
	}

}
