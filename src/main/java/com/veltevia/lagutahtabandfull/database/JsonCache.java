/*
 * Caches JSON text per URL in a local SQLite table, with a YES/NO flag on each row that marks it
 * as stale. open() must run first, because every query goes through the database field it fills,
 * and close() releases that database. saveData updates the newest row for a URL or inserts a new
 * one, and in both cases it resets the flag to NO. markAllUpdated sets every row to YES, and
 * needsUpdate reports whether a URL has no row or a YES flag, so a caller can mark everything
 * stale and then refresh entries one URL at a time.
 */
package com.veltevia.lagutahtabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCache {
    Context context;
    ContentResolver resolver;
    JsonDatabaseHelper dbHelper;
    /**
     * Null until open() runs; every query method dereferences it, so calling one before open()
     * throws a NullPointerException.
     */
    SQLiteDatabase database;
    public static String columnId = "_id";
    public static String columnUrl = "_url";
    public static String columnDataJson = "_data_json";
    public static String columnUpdate = "_update";

    public static String tableName = "_data_json";

    public JsonCache(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Returns the _id of the matching row with the highest _id, or -1 when no row has this URL;
     * saveData relies on -1 to choose insert over update.
     */
    public int findIdByUrl(String url) {
        int id = -1;

        String query = "SELECT * FROM " + tableName
                + " WHERE " + columnUrl + "=?"
                + " ORDER BY " + columnId + " DESC";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});

        if (cursor.moveToFirst() && cursor != null) {
            id = cursor.getInt(cursor.getColumnIndex(columnId));
        }

        return id;
    }

    public void open() {
        dbHelper = new JsonDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void saveData(String url, String dataJson) {
        int id = findIdByUrl(url);
        if (id != -1) {
            ContentValues values = new ContentValues();
            values.put(columnUrl, url);
            values.put(columnDataJson, dataJson);
            // Writing NO here makes needsUpdate return false for this URL until markAllUpdated
            // runs again.
            values.put(columnUpdate, "NO");

            database.update(tableName, values, "" + columnId + "=" + id, null);
        } else {
            ContentValues values = new ContentValues();
            values.put(columnUrl, url);
            values.put(columnDataJson, dataJson);
            values.put(columnUpdate, "NO");

            database.insert(tableName, null, values);
        }
    }

    /**
     * Returns the JSON from the newest row for the URL, or null when the URL was never saved.
     */
    public String getData(String url) {
        String dataJson = null;

        String query = "SELECT * FROM " + tableName
                + " WHERE " + columnUrl + "=?"
                + " ORDER BY " + columnId + " DESC";

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});

        if (cursor.moveToFirst() && cursor != null) {
            dataJson = cursor.getString(cursor.getColumnIndex(columnDataJson));
        }

        return dataJson;
    }

    /**
     * Flags every cached row at once; afterwards needsUpdate returns true for every URL until each
     * one is saved again.
     */
    public void markAllUpdated() {
        String sql = "UPDATE " + tableName + " SET " + columnUpdate + " = 'YES'";
        database.execSQL(sql);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Defaults to true, so an uncached URL counts as needing a fetch; otherwise the result is true
     * only when the stored flag is exactly "YES".
     */
    public boolean needsUpdate(String url) {
        boolean update = true;

        String query = "SELECT * FROM " + tableName
                + " WHERE " + columnUrl + "=?"
                + " ORDER BY " + columnId + " DESC";

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});

        if (cursor.moveToFirst() && cursor != null) {
            update = cursor.getString(cursor.getColumnIndex(columnUpdate)).equals("YES");
        }

        return update;
    }
}
