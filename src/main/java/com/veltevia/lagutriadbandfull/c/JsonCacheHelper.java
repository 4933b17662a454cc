/*
 * Creates and versions the SQLite database "dataBaseJson", which holds one table of cached JSON
 * text keyed by URL. The table and column names come from JsonCacheStore's static fields, and
 * JsonCacheStore.open gets its writable database through this helper.
 */
package com.veltevia.lagutriadbandfull.c;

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
		// Declaring _id as INTEGER PRIMARY KEY lets SQLite assign it on insert, with higher values
		// for later rows. JsonCacheStore relies on this when it sorts by _id descending to pick
		// the newest row.
		db.execSQL("CREATE TABLE " + JsonCacheStore.tableDataJson + "("
				+ JsonCacheStore.columnId + " INTEGER PRIMARY KEY,"
				+ JsonCacheStore.columnUpdate + " TEXT,"
				+ JsonCacheStore.columnUrl + " TEXT,"
				+ JsonCacheStore.columnDataJson + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// On any version change the cache table is dropped and rebuilt empty, so every cached JSON
		// string is discarded.
		db.execSQL("DROP TABLE IF EXISTS " + JsonCacheStore.tableDataJson);
		onCreate(db);
	}
}
