/*
 * Caches JSON text per URL in the table built by JsonCacheHelper, with a "YES"/"NO" flag on each
 * row. open() must run before any other method, because it sets the database field that every
 * query and write uses; close() releases it. saveJson rewrites the newest row for a URL or inserts
 * a new one, and sets the flag to "NO" either way. markAllUpdated flips every row to "YES", while
 * isUpdated and getDataByUrl read the newest row for a URL.
 */
package com.veltevia.lagustinkybandfull.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheStore {

	public static String idColumn = "_id";
	public static String updateColumn = "_update";
	public static String urlColumn = "_url";
	public static String dataColumn ="_data_json";
	
	/**
	 * The table name is the same string as dataColumn; SQLite keeps table and column names apart,
	 * so the clash is allowed.
	 */
	public static String jsonTable = "_data_json";
	
	Context context;
	ContentResolver resolver;
	SQLiteDatabase database;
	JsonCacheHelper dbHelper;
	
	public JsonCacheStore(Context context){
		this.context = context;
		this.resolver = context.getContentResolver();
	}
	
	//Find Json by Url
		public int getIdByUrl(String url){
				// Stays -1 when no row has this URL, and saveJson reads that as the signal to
				// insert instead of update.
				int newId =-1;
					// Descending id order puts the most recently inserted row for a URL first, so
					// that row is the one read when several rows share the URL.
					String query = "SELECT * FROM "+jsonTable+" WHERE "+urlColumn+"=? ORDER BY "
									+idColumn+" DESC";
					Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});
					if(cursor.moveToFirst()&&cursor!=null){
						newId= cursor.getInt(cursor.getColumnIndex(idColumn)); 	
					}
				return newId;
			}
		
		public void open(){
			dbHelper = new JsonCacheHelper(context);
			database = dbHelper.getWritableDatabase();
		}
			
		public void saveJson(String url,String data){
			int id = this.getIdByUrl(url);
			// Both branches write the same three values; the update touches only the newest row
			// for the URL, found above.
			if(id!=-1){
				ContentValues values = new ContentValues();
						values.put(urlColumn, url);
						values.put(dataColumn, data);
						values.put(updateColumn, "NO");
						database.update(jsonTable, values,idColumn + "=" + id, null);
			}else{
				ContentValues values = new ContentValues();
						values.put(urlColumn, url);
						values.put(dataColumn, data);
						values.put(updateColumn, "NO");
						database.insert(jsonTable, null, values);
			
			}
				
		}
		
		public String getDataByUrl(String url){
			String data = null;
			String query = "SELECT * FROM "+jsonTable+" WHERE "
						+urlColumn+"=? ORDER BY "+idColumn+" DESC";
			Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});
			if(cursor.moveToFirst()&&cursor!=null){
				data = cursor.getString(cursor.getColumnIndex(dataColumn)); 	
			}
			return data;
			
		}
		
		public boolean isUpdated(String url){
			// With no cached row for the URL the answer stays true.
			boolean check = true;
			String query = "SELECT * FROM "+jsonTable+" WHERE "
							+urlColumn+"=? ORDER BY "+idColumn+" DESC";
			Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});
			if(cursor.moveToFirst()&&cursor!=null){
				check = cursor.getString(cursor.getColumnIndex(updateColumn))
						.equals("YES")?true:false;
			}
			return check;
	    }
	
		public void markAllUpdated(){ //Set All Data Updated
			// No WHERE clause, so every cached row is flagged, whatever its URL.
			String query = "UPDATE "+jsonTable
						+" SET "+updateColumn+" = 'YES'";
			database.execSQL(query);
		}
			
		public void close(){
			if(database!=null){
				database.close();
			}
		}
		

}
