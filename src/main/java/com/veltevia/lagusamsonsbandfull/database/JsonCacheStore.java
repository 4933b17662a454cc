/*
 * Caches JSON text per URL in a SQLite table, with a "NO"/"YES" text flag per row that records
 * whether the entry has been marked for refresh. open() must run before any query or write,
 * because the database field stays null until then, and close() releases it. saveJson looks up the
 * newest row for the URL with findIdByUrl and then updates that row or inserts a new one,
 * resetting the flag to "NO" either way. markAllUpdated flips every row to "YES", and needsUpdate
 * reads the flag of the newest row for a URL, so a save after markAllUpdated clears the mark for
 * that URL only.
 */
package com.veltevia.lagusamsonsbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheStore {
    public static String columnId = "_id";
    /**
     * Holds "NO" after saveJson and "YES" after markAllUpdated; needsUpdate compares against "YES"
     * exactly.
     */
    public static String columnUpdate = "_update";
    public static String columnUrl = "_url";
    public static String columnDataJson = "_data_json";
    public static String tableJsonData = "_data_json";

    Context context;
    JsonDatabaseHelper dbHelper;
    SQLiteDatabase database;
    ContentResolver contentResolver;

    public JsonCacheStore(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    /**
     * Returns the _id of the newest row for the URL, or -1 when none exists; saveJson uses -1 to
     * choose insert over update.
     */
    public int findIdByUrl(String url) {
        String selectQuery = "SELECT * FROM " + tableJsonData + " WHERE " + columnUrl + "=? ORDER BY " + columnId + " DESC";
        // The URL is bound as a parameter, so quotes in it need no escaping; String.valueOf turns
        // a null URL into the text "null".
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});
        if(cursor.moveToFirst()) {
            if(cursor != null) {
                return cursor.getInt(cursor.getColumnIndex(columnId));
            }
        }
        return -1;
    }

    public void open() {
        dbHelper = new JsonDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void saveJson(String url, String dataJson) {
        int id = findIdByUrl(url);
        // When several rows share a URL, only the newest one (highest _id) is rewritten.
        if(id != -1) {
            ContentValues values = new ContentValues();
            values.put(columnUrl, url);
            values.put(columnDataJson, dataJson);
            values.put(columnUpdate, "NO");
            database.update(tableJsonData, values, columnId + "=" + id, null);

        } else {
            ContentValues values = new ContentValues();
            values.put(columnUrl, url);
            values.put(columnDataJson, dataJson);
            values.put(columnUpdate, "NO");
            database.insert(tableJsonData, null, values);
        }
    }

    /**
     * Returns the JSON of the newest row for the URL, or null when the URL was never saved.
     */
    public String getJsonByUrl(String url) {
        String selectQuery = "SELECT * FROM " + tableJsonData + " WHERE " + columnUrl + "=? ORDER BY " + columnId + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});
        if(cursor.moveToFirst()) {
            if(cursor != null) {
                String jsonString = cursor.getString(cursor.getColumnIndex(columnDataJson));
                return jsonString;
            }
        }
        return null;
    }

    /**
     * Has no WHERE clause, so every cached URL is marked, including ones saved just before.
     */
    public void markAllUpdated() {
        String updateQuery = "UPDATE " + tableJsonData + " SET " + columnUpdate + " = 'YES'";
        database.execSQL(updateQuery);
    }

    public void close() {
        if(database != null) {
            database.close();
        }
    }

    /**
     * Treats a URL with no cached row as needing an update, so the first request always fetches.
     */
    public boolean needsUpdate(String url) {
        String selectQuery = "SELECT * FROM " + tableJsonData + " WHERE " + columnUrl + "=? ORDER BY " + columnId + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});
        if(cursor.moveToFirst()) {
            if (cursor != null) {
                String update = cursor.getString(cursor.getColumnIndex(columnUpdate));
                if(update.equals("YES")) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }
}
