/*
 * Creates and versions the SQLite file behind JsonCacheStore, with one table of cached JSON text
 * keyed by URL plus a text flag column. The table and column names come from JsonCacheStore's
 * static fields.
 */
package com.veltevia.lagustinkybandfull.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonCacheHelper extends SQLiteOpenHelper {
	Context context;
	public JsonCacheHelper(Context context) {
		super(context, "dataBaseJson", null, 1);
		this.context=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	db.execSQL("CREATE TABLE "+JsonCacheStore.jsonTable+"("
				+JsonCacheStore.idColumn+" INTEGER PRIMARY KEY,"
				+JsonCacheStore.updateColumn+" TEXT,"
				+JsonCacheStore.urlColumn +" TEXT,"
				+JsonCacheStore.dataColumn+" TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade throws away every cached row, because the table is dropped and rebuilt empty.
		db.execSQL("DROP TABLE IF EXISTS " + JsonCacheStore.jsonTable);
		onCreate(db);
}
}
