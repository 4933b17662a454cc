/*
 * Caches JSON strings in a local SQLite table keyed by URL, with a text flag per row that save
 * sets to "NO" and markAllUpdated sets to "YES" for every row. open must run before any query,
 * because it assigns the database field that every other method uses; close releases it. The three
 * readers share one lookup: rows for the given URL ordered by _id descending, so the newest row
 * for a URL is the one read.
 */
package com.veltevia.lagukangenbandfull.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AppDatabase {
	
	public static String idColumn				= "_id";
	public static String updateColumn			= "_update";
	public static String urlColumn 				= "_url";
	public static String dataJsonColumn 		= "_data_json";
	public static String cacheTable				= "_data_json";
	
	JsonDatabaseHelper helper;
	SQLiteDatabase database;
	Context context;
	ContentResolver resolver;
	
	public AppDatabase(Context context){
		this.context	= context;
		this.resolver 	= this.context.getContentResolver();
	}
	
	public int findIdByUrl(String url){
		String selectquery 	= "SELECT * FROM "+cacheTable +
							  " WHERE "+urlColumn+ "=?" +
							  " ORDER BY " + idColumn + " DESC";
		
		// The URL is bound as a query argument, so quotes in it need no escaping; the first row
		// after moveToFirst has the highest _id for that URL.
		Cursor cursor 			= database.rawQuery(selectquery,new String[]{String.valueOf(url)});
		// Stays -1 when no row matches, which is how save decides between update and insert.
		int id 			= -1;
		
		if (cursor.moveToFirst() && cursor!=null) {
			id = cursor.getInt(cursor.getColumnIndex(idColumn));
		}
		
		return id;
	}
	
	public void open(){
		helper = new JsonDatabaseHelper(context);
		database = helper.getWritableDatabase();
    }
	
	public void save(String url, String dataJson){
		
		int findId = findIdByUrl(url);
		
		// An already cached URL overwrites only its newest row and resets its flag to "NO"; older
		// rows for the same URL keep their values.
		if(findId!=-1){
			ContentValues values = new ContentValues();
			
			values.put(urlColumn, url);
			values.put(dataJsonColumn, dataJson);
			values.put(updateColumn, "NO");
			database.update(cacheTable, values, idColumn+"="+findId, null);
		}else{
			ContentValues values = new ContentValues();
			
			values.put(urlColumn, url);
			values.put(dataJsonColumn, dataJson);
			values.put(updateColumn, "NO");
			database.insert(cacheTable, null, values);
		}
	}
	
	public void markAllUpdated(){
		// Flags every row at once, so isUpdateNeeded then answers true for each stored URL until
		// that URL is saved again.
		String strSQL = "UPDATE " + cacheTable + " SET " + updateColumn + " = 'YES'";
	    database.execSQL(strSQL);
	}
	
	public String getDataJson(String url){
		
		String selectquery 	= "SELECT * FROM "+cacheTable +
							  " WHERE "+urlColumn+ "=?" +
							  " ORDER BY " + idColumn + " DESC";
		
		Cursor cursor 			= database.rawQuery(selectquery,new String[]{String.valueOf(url)});
		// Stays null when the URL has never been saved.
		String dataJson			= null;
	
		if (cursor.moveToFirst() && cursor!=null) {
			dataJson =  cursor.getString(cursor.getColumnIndex(dataJsonColumn));
		}
		
		return dataJson;
	}
	
    public void close() {
        // Calling close before open does nothing, because database is still null.
        if (database != null) {
        	database.close();
        }
    }

	public boolean isUpdateNeeded(String url) {
		String selectquery 	= "SELECT * FROM "+cacheTable +
				  " WHERE "+urlColumn+ "=?" +
				  " ORDER BY " + idColumn + " DESC";

		Cursor cursor 			= database.rawQuery(selectquery,new String[]{String.valueOf(url)});
		// With no row for the URL the answer stays true; otherwise it is true only while the row's
		// flag reads "YES", that is, after markAllUpdated and before the next save of that URL.
		boolean res 			= true;
		if (cursor.moveToFirst() && cursor!=null) {
			res = cursor.getString(cursor.getColumnIndex(updateColumn)).equals("YES");
		}
		
		return res;
	}

}
