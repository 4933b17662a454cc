/*
 * Caches JSON text per URL in one SQLite table, together with a YES/NO flag that says whether the
 * cached copy is due for refresh. open must run before any query, because it sets the database
 * field every other method uses; close releases it. saveData writes the row for a URL and marks it
 * NO. markAllUpdated sets every row to YES, and needsUpdate reports the flag.
 */
package com.veltevia.lagust12bandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheStore
{
	public static String idColumn = "_id";
    public static String updateColumn = "_update";
	public static String urlColumn = "_url";
	public static String dataColumn = "_data_json";
	public static String cacheTable = "_data_json";
	
	Context context;
	ContentResolver resolver;
	SQLiteDatabase database;
	JsonCacheHelper dbHelper;
	
	public JsonCacheStore(Context context)
	{
		this.context = context;
		resolver = context.getContentResolver();
	}
	
	/**
	 * If several rows share a URL, ordering by _id descending returns the highest id. -1 means no
	 * row matches.
	 */
	public int findIdByUrl(String url)
    {
        String mQuery = "SELECT * FROM " + cacheTable +
                " WHERE " + urlColumn + "=?" +
                " ORDER BY " + idColumn + " DESC";

        Cursor mCursor = database.rawQuery(mQuery, new String[] { String.valueOf(url) });
        if (mCursor.moveToFirst())
        {
            if(mCursor!= null)
            {
                return mCursor.getInt(mCursor.getColumnIndex(idColumn));
            }
        }
        return -1;
    }

	public void open()
	{
		dbHelper = new JsonCacheHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Updates the existing row for the URL in place, or inserts one. Both paths reset the flag to
	 * NO, so needsUpdate returns false for that URL until markAllUpdated runs.
	 */
	public void saveData(String url, String data)
	{
        int id = this.findIdByUrl(url);
		if (id != -1)
		{
			ContentValues values = new ContentValues();
			values.put(urlColumn, url);
			values.put(dataColumn, data);
            values.put(updateColumn, "NO");
			database.update(cacheTable, values, idColumn + "=" + id, null);
		}
		else
		{
			ContentValues values = new ContentValues();
			values.put(urlColumn, url);
			values.put(dataColumn, data);
            values.put(updateColumn, "NO");
			database.insert(cacheTable, null, values);
		}
	}
    
    /**
     * Returns the JSON from the highest-id row for the URL, or null when nothing is cached.
     */
    public String getCachedData(String url) {
        String data = null;
        
        String mQuery = "SELECT * FROM " + cacheTable +
                " WHERE " + urlColumn + "=?" +
                " ORDER BY " + idColumn + " DESC";

        Cursor mCursor = database.rawQuery(mQuery, new String[] { String.valueOf(url) });
        if (mCursor.moveToFirst())
        {
            if(mCursor!= null)
            {
                data = mCursor.getString(mCursor.getColumnIndex(dataColumn));
            }
        }
        
        return data;
    }
    
    public void markAllUpdated() {
        String updateQuery = "UPDATE " + cacheTable +
                " SET " + updateColumn + " = 'YES'";
        database.execSQL(updateQuery);
    }
    
    public void close()
	{
		if(database != null)
		{
			database.close();
		}
	}

    /**
     * The default of YES means a URL with no row also reports true. A stored row reports true only
     * when its flag is exactly "YES".
     */
    public boolean needsUpdate(String url) {
        String update = "YES";
        String mQuery = "SELECT * FROM " + cacheTable +
                " WHERE " + urlColumn + "=?" +
                " ORDER BY " + idColumn + " DESC";

        Cursor mCursor = database.rawQuery(mQuery, new String[] { String.valueOf(url) });
        if (mCursor.moveToFirst())
        {
            if(mCursor!= null)
            {
                update = mCursor.getString(mCursor.getColumnIndex(updateColumn));
            }
        }
        
        return update.equals("YES");
    }
	
}
