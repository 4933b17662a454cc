/*
 * Caches JSON response bodies in SQLite, keyed by request URL, with a YES/NO flag on each row that
 * marks whether the copy should be refreshed. open() must run before any other method, because it
 * creates the JsonCacheHelper and the database handle they all use; close() releases that handle.
 * saveData writes the data and resets the flag to NO, markAllUpdated sets every flag to YES, and
 * needsUpdate reports the flag.
 */
package com.veltevia.laguradjabandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheDao {

   Context context;
   JsonCacheHelper helper;
   SQLiteDatabase database;
   ContentResolver resolver;

    public static String ID_COLUMN = "_id";
    public static String UPDATE_COLUMN = "_update";
    public static String URL_COLUMN = "_url";
    public static String DATA_JSON_COLUMN = "_data_json";

    public static String TABLE_NAME = "_data_json";

    public JsonCacheDao(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Returns the _id of the newest row for the URL (the highest _id), or -1 when there is none;
     * saveData takes -1 to mean insert.
     */
    public int findIdByUrl(String url) {
        int id = -1;
        String query = "SELECT * FROM "+TABLE_NAME+" WHERE "+ URL_COLUMN + "=?"
        + " ORDER BY "+ID_COLUMN+" DESC";
        Cursor cursor = database.rawQuery(query, new String[]{url});
        if (cursor.moveToFirst() && cursor != null) {
            id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
        }
        return id;
    }

    public void open() {
        helper = new JsonCacheHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * An existing URL's newest row is rewritten in place rather than duplicated, and either way
     * the stored flag becomes NO.
     */
    public void saveData(String url, String dataJson) {

        int id = findIdByUrl(url);

        if (id != -1) {
            ContentValues values = new ContentValues();
            values.put(URL_COLUMN, url);
            values.put(DATA_JSON_COLUMN, dataJson);
            values.put(UPDATE_COLUMN, "NO");

            database.update(TABLE_NAME, values, ID_COLUMN+"="+id, null);
        } else {
            ContentValues values = new ContentValues();
            values.put(URL_COLUMN, url);
            values.put(DATA_JSON_COLUMN, dataJson);
            values.put(UPDATE_COLUMN, "NO");

            database.insert(TABLE_NAME, null, values);
        }
    }

    public String getData(String url) {
        String query = "SELECT * FROM "+TABLE_NAME+" WHERE "+ URL_COLUMN + "=?"
                + " ORDER BY "+ID_COLUMN+" DESC";
        Cursor cursor = database.rawQuery(query, new String[]{url});
        if (cursor.moveToFirst() && cursor != null) {
           return cursor.getString(cursor.getColumnIndex(DATA_JSON_COLUMN));
        }
        return null;
    }

    /**
     * Flags every row for refresh; getData still returns the old data until saveData overwrites
     * it.
     */
    public void markAllUpdated() {
        String sql = "UPDATE "+TABLE_NAME + " SET "+UPDATE_COLUMN +" = 'YES'";
        database.execSQL(sql);
    }


    public void close() {
        if (database != null)
            database.close();
    }

    /**
     * True when the newest row's flag is YES, and also when the URL has never been cached, so the
     * first request always fetches.
     */
    public boolean needsUpdate(String url) {
        String query = "SELECT * FROM "+TABLE_NAME+" WHERE "+ URL_COLUMN + "=?"
                + " ORDER BY "+ID_COLUMN+" DESC";
        Cursor cursor = database.rawQuery(query, new String[]{url});
        if (cursor.moveToFirst() && cursor != null) {
            return cursor.getString(cursor.getColumnIndex(UPDATE_COLUMN)).equals("YES");
        }
        return true;

    }
}
