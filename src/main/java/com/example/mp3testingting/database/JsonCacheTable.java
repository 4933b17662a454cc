/*
 * Caches JSON text by URL in the JsonCacheHelper database, and each row carries a flag of "NO" or
 * "YES". open() must come before every other call. saveDataJson writes or overwrites an entry with
 * the flag at "NO", markAllUpdated sets every flag to "YES", and isUpdated reports the flag for
 * one URL.
 */
package com.example.mp3testingting.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheTable {
	
	public static String columnId = "_id";
	public static String columnUpdate = "_update";
	public static String columnUrl = "_url";
	public static String columnDataJson = "_data_json";
	public static String tableDataJson = "_data_json";

	ContentResolver resolver;
	SQLiteDatabase database;
	
	
	Context context;
	JsonCacheHelper dbHelper;
	
	public JsonCacheTable(Context context) {
		this.context = context;
		resolver = this.context.getContentResolver();
	}
	/**
	 * Returns the _id of the newest row for url, or -1 when there is none. saveDataJson relies on
	 * -1 to choose an insert over an update.
	 */
	public int findIdByUrl(String url) {

		int jsonId = -1;

		String selectQuery = "SELECT * FROM " + tableDataJson + 
				" WHERE "+ columnUrl +"=? ORDER BY " + columnId + " DESC";

		Cursor cursor = database.rawQuery(selectQuery, new String[] { url });

		if (cursor.moveToFirst() && cursor != null) {
			jsonId = cursor.getInt(cursor.getColumnIndex(columnId));
		}
		return jsonId;
	}

	public void open() {
		dbHelper = new JsonCacheHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	/**
	 * Both branches leave the flag at "NO", so isUpdated(url) is false until markAllUpdated runs.
	 * When several rows share one URL, only the newest is overwritten.
	 */
	public void saveDataJson(String url, String dataJson) {
		
		int id = findIdByUrl(url);
		
		if(id == -1) {
			ContentValues values = new ContentValues();
			values.put(JsonCacheTable.columnUrl, url);
			values.put(JsonCacheTable.columnDataJson, dataJson);
			values.put(columnUpdate, "NO");
			
			database.insert(tableDataJson, null, values);
		} else {
			ContentValues values = new ContentValues();
			values.put(JsonCacheTable.columnUrl, url);
			values.put(JsonCacheTable.columnDataJson, dataJson);
			values.put(columnUpdate, "NO");
			
			database.update(tableDataJson, values, columnId+"="+id, null);
		}
	}
	/**
	 * Returns the JSON of the newest row for url, or null when nothing is cached.
	 */
	public String getDataJson(String url) {

		String json = null;

		String selectQuery = "SELECT * FROM " + tableDataJson + 
				" WHERE "+ columnUrl +"=? ORDER BY " + columnId + " DESC";

		Cursor cursor = database.rawQuery(selectQuery, new String[] { url });

		if (cursor.moveToFirst() && cursor != null) {
			json = cursor.getString(cursor.getColumnIndex(columnDataJson));
		}
		return json;
	}
	public void markAllUpdated () {
		String query = "UPDATE " + tableDataJson + " SET " + columnUpdate + " = 'YES'";
		database.execSQL(query);
	}
	public void close() {
		if (database != null) {
			database.close();
		}
	}
	/**
	 * A URL with no row counts as updated (true); otherwise only the exact text "YES" gives true.
	 * Example: right after saveDataJson the flag is "NO" and this returns false, and after
	 * markAllUpdated it returns true.
	 */
	public boolean isUpdated (String url) {
		boolean isUpdated = true;

		String selectQuery = "SELECT * FROM " + tableDataJson + 
				" WHERE "+ columnUrl +"=? ORDER BY " + columnId + " DESC";

		Cursor cursor = database.rawQuery(selectQuery, new String[] { url });

		if (cursor.moveToFirst() && cursor != null) {
			String x = cursor.getString(cursor.getColumnIndex(columnUpdate));
			isUpdated = x.equals("YES");
		}
		return isUpdated;
	}
}
