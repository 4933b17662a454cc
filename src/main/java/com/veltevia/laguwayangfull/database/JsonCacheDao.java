/*
 * Caches JSON responses in SQLite keyed by URL, each row holding the text and an update flag of
 * "NO" or "YES". save writes a URL's newest row with "NO". markAllUpdated sets every row to "YES".
 * isUpdateNeeded reports true for "YES" or for a URL with no row, so callers can fetch again and
 * save. open must be called before any query because it is the only place the database field is
 * set; close releases the database.
 */
package com.veltevia.laguwayangfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheDao {
	
	Context context;
	ContentResolver resolver;
    JsonCacheHelper dbHelper;
    SQLiteDatabase database;
    
    public static String idColumn = "_id";
    public static String updateColumn = "_update";
    public static String urlColumn = "_url";
    public static String dataColumn = "_data_json";
    
    /**
     * JsonCacheHelper builds the table from these static names, so both classes must agree on
     * them.
     */
    public static String cacheTable = "_data_json";

    
    public JsonCacheDao(Context context) {
    	this.context = context;
		resolver = context.getContentResolver();
    }
    
    /**
     * Returns -1 when the URL has no row, and the newest id if there are duplicates. The cursor is
     * closed before returning.
     */
    public int getIdByUrl(String url) {
    	String query = "SELECT * FROM " + cacheTable + " WHERE " + urlColumn + "=? ORDER BY "+idColumn+" DESC";
        Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(url) });
        int id = -1;
        
        if (cursor.moveToFirst()) {
			if (cursor != null) {
				id = cursor.getInt(cursor.getColumnIndex(idColumn));
			}
		} else {
			id = -1;
		}
        cursor.close();
        return id;
    }

	public void open() {
		dbHelper = new JsonCacheHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	
	public void save(String url, String data) {
		// Only the newest row for the URL is updated; older duplicates are left unchanged.
		int id = getIdByUrl(url);
		
		if( id != -1 ) {// update data
			ContentValues values = new ContentValues();
	        values.put(urlColumn, url);
	        values.put(dataColumn, data);
	        // Saving always resets the flag to "NO", so the entry counts as current until
	        // markAllUpdated runs.
	        values.put(updateColumn, "NO");
	        String where = idColumn + "=" + id;
	        database.update(cacheTable, values, where, null);
		} else { // insert data
			ContentValues values = new ContentValues();
	        values.put(urlColumn, url);
	        values.put(dataColumn, data);
	        values.put(updateColumn, "NO");
	        database.insert(cacheTable, null, values);
		}
	}

	/**
	 * Returns the data of the newest row for the URL, or null when no row exists.
	 */
	public String getDataByUrl(String url) {
		String query = "SELECT * FROM " + cacheTable + " WHERE " + urlColumn + "=? ORDER BY "+idColumn+" DESC";
        Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(url) });
        String data = null;
		
        if (cursor.moveToFirst()) {
			if (cursor != null) {
				data = cursor.getString(cursor.getColumnIndex(dataColumn));
			}
		} else {
			data = null;
		}
        cursor.close();
        return data;
	}

	public void markAllUpdated() {
		// Has no WHERE clause, so every cached row is flagged in one statement.
		String where = "UPDATE " + cacheTable + " SET " + updateColumn + " = 'YES'";
		database.execSQL(where);
	}

	public void close() {
		if (database != null)
			database.close();
	}
	
	/**
	 * True when the URL has no row or its newest row is flagged "YES". False from a save until the
	 * next markAllUpdated.
	 */
	public boolean isUpdateNeeded(String url) {
		String query = "SELECT * FROM " + cacheTable + " WHERE " + urlColumn + "=? ORDER BY "+idColumn+" DESC";
        Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(url) });
        boolean isUpdate = false;
		
        if (cursor.moveToFirst()) {
			if (cursor != null) {
				isUpdate = cursor.getString(cursor.getColumnIndex(updateColumn)).equals("YES") ? true : false;
			}
		} else {
			isUpdate = true;
		}
        cursor.close();
        return isUpdate;
	}
}
