/*
 * Creates the "dataBaseJson" database at schema version 1, with one table whose table and column
 * names come from JsonCacheDatabase's static fields.
 */
package com.veltevia.lagukerispatihbandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonDatabaseHelper extends SQLiteOpenHelper {
	Context context;

	public JsonDatabaseHelper(Context context) {
		super(context, "dataBaseJson", null, 1);
		this.context = context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String mp3Schema = "CREATE TABLE "+JsonCacheDatabase.tableName+"("
				+JsonCacheDatabase.idColumn+" INTEGER PRIMARY KEY,"
				+JsonCacheDatabase.updateColumn+" TEXT,"
				+JsonCacheDatabase.urlColumn+" TEXT,"
				+JsonCacheDatabase.dataJsonColumn+" TEXT)";
		
		db.execSQL(mp3Schema);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and rebuilds it empty through onCreate, so all cached
		// rows are lost.
		db.execSQL("DROP TABLE IF EXISTS "+JsonCacheDatabase.tableName);
		this.onCreate(db);
	}

}
