/*
 * Caches JSON text by URL in the dataBaseJson table, together with a YES/NO update flag. open()
 * must run before any query. saveData always writes the flag as NO and markAllUpdated sets every
 * row to YES. isUpdated reads the flag of a URL's newest row, so data saved after the last
 * markAllUpdated call reports false.
 */
package com.veltevia.laguthechangcutersbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheStorage {
    static public String idColumn = "_id";
    static public String updateColumn = "_update";
    static public String urlColumn = "_url";
    static public String dataColumn = "_data_json";
    static public String jsonTable = "_data_json";
    JsonCacheDatabaseHelper dbHelper;
    SQLiteDatabase database;
    ContentResolver resolver;
    Context context;

    public JsonCacheStorage(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Returns the newest row id for the URL, or -1 when it is absent.
     */
    public int getIdByUrl(String url) {
        int id = -1;
        // The URL is a bound argument, so it needs no escaping; String.valueOf turns a null URL
        // into the text "null".
        String sql = "SELECT * FROM " + jsonTable + " WHERE " + urlColumn + "=? ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst() && cursor != null) {
            int cid = cursor.getInt(cursor.getColumnIndex(idColumn));
            id = cid;
        }
        cursor.close();
        return id;
    }

    public void open() {
        dbHelper = new JsonCacheDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Updates the newest row for the URL when one exists and inserts otherwise, so repeated saves
     * for one URL keep reusing a single row. Example: the first save of a URL inserts a row, and
     * every later save overwrites that row's data and resets its flag to NO.
     */
    public void saveData(String url, String data) {
        int id = getIdByUrl(url);
        if (id != -1) {
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataColumn, data);
            values.put(updateColumn, "NO");
            database.update(jsonTable, values, idColumn + "=" + id, null);
        } else {

            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataColumn, data);
            values.put(updateColumn, "NO");
            database.insert(jsonTable, null, values);
        }
    }

    /**
     * Returns the data of the newest row for the URL, or null when the URL has no row.
     */
    public String getDataByUrl(String url) {
        String data = null;
        String sql = "SELECT * FROM " + jsonTable + " WHERE " + urlColumn + "=? ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst() && cursor != null) {
            String cdata = cursor.getString(cursor.getColumnIndex(dataColumn));
            data = cdata;
        }
        cursor.close();
        return data;
    }

    public void markAllUpdated() {
        // There is no WHERE clause, so every row is marked whatever its URL.
        String sql = "UPDATE " + jsonTable + " SET " + updateColumn + " = 'YES'";
        database.execSQL(sql);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public boolean isUpdated(String url) {
        // Starts as true, so a URL with no cached row reports as updated.
        boolean isUpdated = true;
        String sql = "SELECT * FROM " + jsonTable + " WHERE " + urlColumn + "=? ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst() && cursor != null) {
            isUpdated = cursor.getString(cursor.getColumnIndex(updateColumn)).equals("YES");
        }
        cursor.close();
        return isUpdated;
    }
}
