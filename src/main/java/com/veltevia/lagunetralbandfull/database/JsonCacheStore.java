/*
 * Keeps one JSON string per URL in the _data_json table, and each row carries an _update flag of
 * "NO" or "YES". open() must run before any other method, because every query goes through the
 * database field it fills; close() releases that database. saveData writes a row and resets its
 * flag to "NO", markAllUpdated sets every row to "YES", and getData and isUpdated read back the
 * newest row for a URL.
 */
package com.veltevia.lagunetralbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheStore {

    public static String ColumnId = "_id";
    public static String ColumnUpdate = "_update";
    public static String ColumnUrl = "_url";
    public static String ColumnData = "_data_json";
    /**
     * The table and the JSON column share the string "_data_json"; SQLite accepts this because
     * table names and column names are kept in separate namespaces.
     */
    public static String TableName = "_data_json";

    JsonCacheHelper helper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;

    public JsonCacheStore(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    public int findIdByUrl(String url) {
        // Rows are ordered by _id descending, so when a URL has several rows the most recently
        // inserted one is used; -1 means no row matches.
        String querry = "SELECT * FROM " + TableName + " WHERE " + ColumnUrl + "=?" + " ORDER BY " + ColumnId + " DESC";
        Cursor cursor = database.rawQuery(querry, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst() && cursor != null) {
            return cursor.getInt(cursor.getColumnIndex(ColumnId));
        }
        return -1;
    }

    public void open() {
        this.helper = new JsonCacheHelper(context);
        this.database = helper.getWritableDatabase();
    }



    public void saveData(String url, String jsonData) {
        // Update-or-insert keyed on the newest matching row, so saving the same URL again rewrites
        // that row instead of adding one; either way the flag goes back to "NO".
        int IdData = findIdByUrl(url);
        if (IdData != -1) {
            ContentValues values = new ContentValues();
            values.put(ColumnUrl, url);
            values.put(ColumnData, jsonData);
            values.put(ColumnUpdate, "NO");
            database.update(TableName, values, ColumnId + "=" + IdData, null);
        } else {
            ContentValues values = new ContentValues();
            values.put(ColumnUrl, url);
            values.put(ColumnData, jsonData);
            values.put(ColumnUpdate, "NO");
            database.insert(TableName, null, values);
        }
    }

    public String getData(String url) {
        String querry = "SELECT * FROM " + TableName + " WHERE " + ColumnUrl + "=?" + " ORDER BY " + ColumnId + " DESC";
        Cursor cursor = database.rawQuery(querry, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst() && cursor != null) {
            return cursor.getString(cursor.getColumnIndex(ColumnData));
        }
        return null;
    }

    public void markAllUpdated() {
        String querry = "UPDATE " + TableName + " SET " + ColumnUpdate + " = 'YES'";
        database.execSQL(querry);
    }

    public void close() {
        if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * A URL with no row reports true, the same as a newest row flagged "YES"; after saveData the
     * URL reads false until markAllUpdated runs.
     */
    public boolean isUpdated(String url) {
        String querry = "SELECT * FROM " + TableName + " WHERE " + ColumnUrl + "=?" + " ORDER BY " + ColumnId + " DESC";
        Cursor cursor = database.rawQuery(querry, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst() && cursor != null) {
            return cursor.getString(cursor.getColumnIndex(ColumnUpdate)).equals("YES");
        }
        return true;
    }

}
