/*
 * Creates and versions the "dataBaseJson" SQLite file holding the single cache table that
 * AppDatabase reads and writes, with _id as integer primary key and the flag, URL and JSON stored
 * as text.
 */
package com.veltevia.lagukangenbandfull.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonDatabaseHelper extends SQLiteOpenHelper {

	private static final String dbName 						= "dataBaseJson";
	Context context;
	
	public JsonDatabaseHelper(Context context) {
		super(context, dbName, null, 1);
		this.context=context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE " + AppDatabase.cacheTable + 
				"(" + 
				AppDatabase.idColumn + " INTEGER PRIMARY KEY," +
				AppDatabase.updateColumn + " TEXT," +
				AppDatabase.urlColumn + " TEXT," +
				AppDatabase.dataJsonColumn + " TEXT" + 
				")");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Any version change discards all cached JSON; rows come back only through later save
		// calls.
		db.execSQL("DROP TABLE IF EXISTS "+AppDatabase.cacheTable); 
		onCreate(db);
	}

}
