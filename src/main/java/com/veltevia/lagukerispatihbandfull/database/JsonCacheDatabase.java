/*
 * Caches one JSON string per URL in a SQLite table, with a "YES"/"NO" text flag in the _update
 * column of each row. open() must run before any other call, because it creates the helper and the
 * writable database every query uses; close() releases it. saveData overwrites the newest row for
 * a URL or inserts a new one, and always sets the flag to "NO". markAllStale sets the flag to
 * "YES" on every row. isUpdated and getDataJson read only the newest row for a URL.
 */
package com.veltevia.lagukerispatihbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheDatabase {
	SQLiteDatabase database;
	ContentResolver resolver;
	Context context;
	JsonDatabaseHelper dbHelper;
	
	/**
	 * JsonDatabaseHelper builds its CREATE TABLE from these names, so renaming one changes only
	 * databases created afterwards.
	 */
	public static String idColumn = "_id";
	public static String updateColumn = "_update";
	public static String urlColumn = "_url";
	public static String dataJsonColumn = "_data_json";
	
	public static String tableName = "_data_json";
	
	public JsonCacheDatabase(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
	}


	/**
	 * The DESC order on _id puts the most recently inserted row first, so the result is the
	 * highest _id whose _url matches, or -1 when nothing matches.
	 */
	public int findIdByUrl(String url) {
		String query = "SELECT * FROM "+tableName+" WHERE "+urlColumn+"=? ORDER BY "+idColumn+" DESC";
		
		Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});
		
		if (cursor.moveToFirst() && cursor != null) {
			
			int id = cursor.getInt(cursor.getColumnIndex(idColumn));

			return id;
		}
		
		return -1;
	}
	
	public void open() {
		dbHelper = new JsonDatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Only the newest matching row is rewritten, so any older rows for the same URL keep their old
	 * data.
	 */
	public void saveData(String url, String dataJson) {
		int id = findIdByUrl(url);
		if(id != -1) {
			ContentValues values = new ContentValues();
			values.put(urlColumn, url);
			values.put(dataJsonColumn, dataJson);
			values.put(updateColumn, "NO");
			
			database.update(tableName, values, idColumn+"="+id, null);
		}else {
			ContentValues values = new ContentValues();
			values.put(urlColumn, url);
			values.put(dataJsonColumn, dataJson);
			values.put(updateColumn, "NO");
			
			database.insert(tableName, null, values);
		}
	}
	
	/**
	 * Returns the cached text from the newest row for the URL, or null when no row matches.
	 */
	public String getDataJson(String url) {
		String query = "SELECT * FROM "+tableName+" WHERE "+urlColumn+"=? ORDER BY "+idColumn+" DESC";
		
		Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});
		
		if (cursor.moveToFirst() && cursor != null) {
			
			String dataJson = cursor.getString(cursor.getColumnIndex(dataJsonColumn));

			return dataJson;
		}
		
		return null;
	}
	
	public void markAllStale() {
		String query = "UPDATE "+tableName+" SET "+updateColumn+" = 'YES'";
		
		database.execSQL(query);
	}
	
	public void close() {
		if(database!=null)
			database.close();
	}

	/**
	 * Returns true when the newest row's flag is "YES", and also when no row exists for the URL.
	 * It returns false for any other flag, such as the "NO" that saveData writes.
	 */
	public boolean isUpdated(String url) {
		String query = "SELECT * FROM "+tableName+" WHERE "+urlColumn+"=? ORDER BY "+idColumn+" DESC";
		
		Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});
		
		if (cursor.moveToFirst() && cursor != null) {
			
			String isUPdate = cursor.getString(cursor.getColumnIndex(updateColumn));

			return isUPdate.equals("YES");
		}
		
		return true;
	}
}
