/*
 * Caches JSON text per URL in the _data_json table of the "dataBaseJson" database, together with
 * an "_update" flag of "YES" or "NO". save stores text with the flag set to "NO". markAllUpdated
 * sets every row to "YES", and isUpdated reports the flag for one URL. open() must run before any
 * other method, because each one uses the database field it assigns.
 */
package com.veltevia.lagutanggabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheStore {

    Context context;
    ContentResolver resolver;

    SQLiteDatabase database;
    public static String idColumn = "_id";
    public static String urlColumn = "_url";
    public static String dataJsonColumn = "_data_json";
    /**
     * The table and its JSON column share the name "_data_json", which SQLite accepts.
     */
    public static String dataJsonTable = "_data_json";
    public static String updateColumn = "_update";

    JsonDatabaseHelper helper;

    public JsonCacheStore(Context ctx) {
        context = ctx;
        resolver = context.getContentResolver();
    }

    /**
     * The URL is bound as a query parameter. The method returns the id of the newest row for that
     * URL, or -1 when none exists.
     */
    public int findIdByUrl(String url) {
        String query = "SELECT * FROM " + dataJsonTable + " WHERE " + urlColumn + "=? ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(query, new String[]{url});
        if (cursor.moveToFirst() && cursor != null) {
            int index = cursor.getColumnIndex(idColumn);
            int id = cursor.getInt(index);
            return id;
        } else {
            return -1;
        }
    }

    public void open() {
        helper = new JsonDatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * Overwrites the newest row for the URL, or inserts a new one, so rows written only through
     * save stay at one per URL. Either way the flag resets to "NO".
     */
    public void save(String url, String data) {
        int id = findIdByUrl(url);
        if (id != -1) {
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataJsonColumn, data);
            values.put(updateColumn, "NO");
            database.update(dataJsonTable, values, idColumn + "=" + id, null);
        } else {
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataJsonColumn, data);
            values.put(updateColumn, "NO");
            database.insert(dataJsonTable, null, values);
        }
    }

    /**
     * Returns null when the URL has never been saved.
     */
    public String getDataJson(String url) {
        String query = "SELECT * FROM " + dataJsonTable + " WHERE " + urlColumn + "=? ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(query, new String[]{url});
        if (cursor.moveToFirst() && cursor != null) {
            String dataJson = cursor.getString(cursor.getColumnIndex(dataJsonColumn));
            return dataJson;
        } else {
            return null;
        }
    }

    public void markAllUpdated() {
        String query = "UPDATE " + dataJsonTable + " SET " + updateColumn + " = 'YES'";
        database.execSQL(query);
    }

    public void close() {
        if (database != null)
            database.close();
    }

    /**
     * Returns true when there is no row for the URL or when its flag is "YES". For example, right
     * after save(u, text) it gives false for u, and after markAllUpdated it gives true.
     */
    public boolean isUpdated(String url) {
        String query = "SELECT * FROM " + dataJsonTable + " WHERE " + urlColumn + "=? ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(query, new String[]{url});
        if (cursor.moveToFirst() && cursor != null) {
            String isDownloaded = cursor.getString(cursor.getColumnIndex(updateColumn));
            return isDownloaded.equals("YES") ? true : false;
        } else {
            return true;
        }
    }
}
