/*
 * Opens the dataBaseJson SQLite database at version 1 and creates the single cache table whose
 * names JsonCacheStore defines.
 */
package com.veltevia.lagust12bandfull.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonCacheHelper extends SQLiteOpenHelper
{
	Context context;
	
	public JsonCacheHelper(Context context)
	{
		super(context, "dataBaseJson", null, 1);
		this.context = context;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {

		String queryToCreate = "CREATE TABLE " + JsonCacheStore.cacheTable + "("
				+ JsonCacheStore.idColumn + " INTEGER PRIMARY KEY,"
				+ JsonCacheStore.updateColumn+ " TEXT,"
				+ JsonCacheStore.urlColumn+ " TEXT,"
				+JsonCacheStore.dataColumn + " TEXT)";
		db.execSQL(queryToCreate);
	}

	/**
	 * Any version change drops the cache table and rebuilds it empty, so cached JSON is discarded
	 * instead of migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + JsonCacheStore.cacheTable;
		db.execSQL(sql);
		onCreate(db);
	}
}
