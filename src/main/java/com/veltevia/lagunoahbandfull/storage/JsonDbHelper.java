/*
 * Creates the SQLite database "dataBaseJson" at version 1, with the single table JsonCacheStore
 * reads and writes, named from JsonCacheStore's constants.
 */
package com.veltevia.lagunoahbandfull.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonDbHelper extends SQLiteOpenHelper {
	
	Context context;
	public JsonDbHelper(Context context) {
		super(context, "dataBaseJson", null, 1);
		this.context=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "+JsonCacheStore.TABLE_NAME+"("
					+JsonCacheStore.ID+" INTEGER PRIMARY KEY,"
					+JsonCacheStore.UPDATE+" TEXT,"
					+JsonCacheStore.URL+" TEXT,"
					+JsonCacheStore.DATA_JSON+" TEXT)");
	}

	/**
	 * Drops the cache table and rebuilds it empty, discarding all cached JSON.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + JsonCacheStore.TABLE_NAME);
	     onCreate(db);
	}

}
