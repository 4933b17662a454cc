/*
 * Creates the separate "dataBaseJson" database with one cache table. Raising the version above 1
 * drops that table, and every cached entry with it, before recreating it.
 */
package com.example.mp3testingting.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonCacheHelper extends SQLiteOpenHelper {

	Context context;
	public JsonCacheHelper(Context context) {
		super(context, "dataBaseJson", null, 1);
		this.context = context;
	}

	/**
	 * The _id column is INTEGER PRIMARY KEY, so SQLite gives it a value when an insert leaves it
	 * out, as the inserts in saveDataJson do.
	 */
	@Override//this method will run only once
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
				"CREATE TABLE " + JsonCacheTable.tableDataJson + 
				"(" + 
					JsonCacheTable.columnId + " INTEGER PRIMARY KEY," + 
					JsonCacheTable.columnUpdate + " TEXT," +
					JsonCacheTable.columnUrl + " TEXT," +
					JsonCacheTable.columnDataJson + " TEXT" +
				")"
		);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + JsonCacheTable.tableDataJson);
		onCreate(db);
	}
}
