/*
 * Caches JSON text in SQLite, one row per URL, together with a YES/NO text flag. open() creates a
 * JsonDbHelper and the writable database that every other method uses, so it must run first.
 * saveDataJson stores text and sets the flag to NO, markAllUpdated sets every row to YES, and
 * isUpdated reports the flag for one URL.
 */
package com.veltevia.lagunoahbandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheStore {
	
	
	/**
	 * JsonDbHelper builds the table from these same constants, so renaming one changes the schema
	 * too.
	 */
	public static String ID = "_id";
	public static String UPDATE="_update";
	public static String URL = "_url";
	public static String DATA_JSON = "_data_json";
	public static String TABLE_NAME = "_data_json";
	
	
	Context context;
	JsonDbHelper helper;
	SQLiteDatabase database;
	ContentResolver resolver;
	
	public JsonCacheStore(Context context){
		this.context=context;
		resolver = context.getContentResolver();
	}
	
	/**
	 * Returns the _id of the newest matching row (highest _id), or -1 when no row has this url.
	 */
	public int findRowId(String url){
		int id=-1;
		String queryString = "SELECT * FROM "+TABLE_NAME+" WHERE "+URL+"=? ORDER BY "+ID+" DESC";
		Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(url)});
			
		
		if (cursor.moveToFirst()&&cursor!=null) {
			id=cursor.getInt(cursor.getColumnIndex(ID));
			cursor.close();
			return id;	
		} else {
			cursor.close();
			return id;
		}

	}
	
	public void open(){
		helper=new JsonDbHelper(context);
		database=helper.getWritableDatabase();
	}
	
	/**
	 * Updates the newest matching row in place or inserts a new one, so repeated saves for one url
	 * keep a single row. Either way the flag is reset to NO.
	 */
	public void saveDataJson(String url,String json){
		int id=findRowId(url);
		if(id!=-1){
			ContentValues values = new ContentValues();
			values.put(URL,url);
			values.put(DATA_JSON,json);
			values.put(UPDATE,"NO");
			database.update(TABLE_NAME, values, ID+"="+id,null);
		}else{
			ContentValues values = new ContentValues();
			values.put(URL,url);
			values.put(DATA_JSON,json);
			values.put(UPDATE,"NO");
			database.insert(TABLE_NAME,null,values);
		}
	}
	
	/**
	 * Returns the text of the newest row for this url, or null when there is none.
	 */
	public String getDataJson(String url){
		String data=null;
		String queryString = "SELECT * FROM "+TABLE_NAME+" WHERE "+URL+"=? ORDER BY "+ID+" DESC";
		Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(url)});
			
		
		if (cursor.moveToFirst()&&cursor!=null) {
			data=cursor.getString(cursor.getColumnIndex(DATA_JSON));
			cursor.close();
			return data;	
		} else {
			cursor.close();
			return data;
		}

		
	}
	
	public void markAllUpdated(){
		database.execSQL("UPDATE "+TABLE_NAME+" SET "+UPDATE+" = 'YES'");
	}
	
	public void close(){
		if(database!=null){
			database.close();
		}
	}
	
	/**
	 * Example: a url never saved gives true; after saveDataJson it gives false; after
	 * markAllUpdated it gives true again.
	 */
	public boolean isUpdated(String url){
		boolean updated=true;
		
		String queryString = "SELECT * FROM "+TABLE_NAME+" WHERE "+URL+"=? ORDER BY "+ID+" DESC";
		Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(url)});
			
		
		if (cursor.moveToFirst()&&cursor!=null) {
			updated=cursor.getString(cursor.getColumnIndex(UPDATE)).equals("YES")? true:false;	
			
		} 
	
		cursor.close();
		return updated;
	}
	
	
}
