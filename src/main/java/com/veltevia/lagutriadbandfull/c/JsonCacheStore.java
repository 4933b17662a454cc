/*
 * Keeps one JSON string per URL key in the cache table, with an "_update" flag. saveJson sets the
 * flag to "NO", and markAllUpdated sets it to "YES" for every row. open must run before any other
 * method, because each query and write uses the database field it sets; close releases it.
 * needsUpdate returns true when a URL's row is flagged "YES" or has no row at all, which lets
 * callers decide whether to fetch again and then call saveJson.
 */
package com.veltevia.lagutriadbandfull.c;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheStore {

	public static String columnId = "_id";
	public static String columnUpdate = "_update";
	public static String columnUrl = "_url";
	public static String columnDataJson = "_data_json";
	/**
	 * The table name and the JSON column name are the same string, "_data_json".
	 */
	public static String tableDataJson = "_data_json";
	
	
	JsonCacheHelper dbHelper;
	SQLiteDatabase database;
	Context context;
	ContentResolver resolver;
	
	public JsonCacheStore(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
	}
	
	/**
	 * Returns the _id of the matching row with the highest _id, or -1 when no row has this URL.
	 * saveJson uses the result to choose between update and insert.
	 */
	public int findIdByUrl(String urlId){
		
		String selectQuery = "SELECT * FROM " 
				+ tableDataJson + " WHERE "
				+ columnUrl + "=?"
				+ " ORDER BY " + columnId + " DESC";

		Cursor cursor;
		cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(urlId) });
		
		if (cursor.moveToFirst()) {
			if (cursor != null){
				
					int id = cursor.getInt(cursor.getColumnIndex(columnId));
					return id;			
			}
		}
		return -1;
	}
	
	
	public void open(){
		dbHelper = new JsonCacheHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	
	
	public void saveJson(String urlId, String json){
		// When a URL already has rows, only the newest one is rewritten; any older duplicate rows
		// stay as they are.
		int id = findIdByUrl(urlId);
		if(id != -1){
			ContentValues newPlaylistInserted = new ContentValues();
			newPlaylistInserted.put(columnUrl, urlId);
			newPlaylistInserted.put(columnDataJson, json);
			newPlaylistInserted.put(columnUpdate, "NO");
			// The id is an int read back from the table, so it is concatenated straight into the
			// WHERE clause.
			database.update(tableDataJson, newPlaylistInserted, columnId+"="+id, null);
		}
		else {
			ContentValues newPlaylistInserted = new ContentValues();
			newPlaylistInserted.put(columnUrl, urlId);
			newPlaylistInserted.put(columnDataJson, json);
			newPlaylistInserted.put(columnUpdate, "NO");
			database.insert(tableDataJson, null, newPlaylistInserted);
		}
	}
	
	/**
	 * Returns the JSON text of the newest row for the URL, or null when the URL was never saved.
	 */
	public String getJsonByUrl(String urlId){
		
		String selectQuery = "SELECT * FROM " 
				+ tableDataJson + " WHERE "
				+ columnUrl + "=?"
				+ " ORDER BY " + columnId + " DESC";

		Cursor cursor;
		cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(urlId) });
		
		if (cursor.moveToFirst()) {
			if (cursor != null){
				
					String json = cursor.getString(cursor.getColumnIndex(columnDataJson));
					return json;			
			}
		}
		return null;
	}
 
	public void close(){
		if ( database!=null ) database.close();
	}

	public void markAllUpdated() {
		// With no WHERE clause, every cached row is flagged. needsUpdate then returns true for
		// each URL until that URL is saved again.
		String updateQuery = "UPDATE " + tableDataJson + " SET " + columnUpdate + " = 'YES'";
		database.execSQL(updateQuery);
	}

	/**
	 * Example: after saveJson("u", json) the row holds "NO", so needsUpdate("u") is false. After
	 * markAllUpdated it is true. For a URL that was never saved, the final return gives true.
	 */
	public boolean needsUpdate(String catId) {
		String selectQuery = "SELECT * FROM " 
				+ tableDataJson + " WHERE "
				+ columnUrl + "=?"
				+ " ORDER BY " + columnId + " DESC";

		Cursor cursor;
		cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(catId) });
		
		if (cursor.moveToFirst()) {
			if (cursor != null){
				
					String needsupdate = cursor.getString(cursor.getColumnIndex(columnUpdate));
					
					if(needsupdate.equals("YES"))
						return true;
					else
						return false;
			}
		}
		return true;
	}
}
