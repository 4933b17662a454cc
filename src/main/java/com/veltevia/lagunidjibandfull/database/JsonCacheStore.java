/*
 * Caches JSON response text in a local SQLite table keyed by request URL, with a YES/NO flag on
 * each row recording whether that entry should be refreshed. open() must be called before any
 * query, because it builds the JsonDatabaseHelper and obtains the writable database every other
 * method reads; close() releases it. saveData looks up the newest row for a URL and either
 * overwrites it or inserts a new one, resetting the flag to NO in both cases. markAllUpdated flips
 * every row to YES, and needsUpdate reports that flag, treating an unknown URL as needing an
 * update.
 */
package com.veltevia.lagunidjibandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheStore {
    /**
     * These static names are also read by JsonDatabaseHelper to build its CREATE TABLE, so
     * changing one here changes the schema too; cacheTable holds the same text as columnDataJson,
     * so the table and its JSON column share one name.
     */
    public static String columnId = "_id";
    public static String columnUpdate = "_update";
    public static String columnUrl = "_url";
    public static String columnDataJson = "_data_json";
    public static String cacheTable = "_data_json";
    JsonDatabaseHelper dbHelper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;

    public JsonCacheStore(Context c) {
        this.context = c;
        this.resolver = c.getContentResolver();
    }


    /**
     * Rows are ordered by _id descending, so the newest row for the URL wins, and -1 means no row
     * matched, which saveData uses as its not-found signal. Example: rows with ids 3 and 7 for the
     * same URL give 7.
     */
    public int findIdByUrl(String url) {
        String selectQuery = "SELECT * FROM " + cacheTable + " WHERE " + columnUrl + "=? ORDER BY " + columnId + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});
        int id = -1;

        if (cursor.moveToFirst() && cursor != null) {

            id = cursor.getInt(cursor.getColumnIndex(columnId));
        }

        return id;

    }

    /**
     * Until this runs, database is null and every query method depends on it.
     */
    public void open() {
        dbHelper = new JsonDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void saveData(String url, String data) {

        int id = findIdByUrl(url);

        // Only the newest row for the URL is overwritten; any older rows with the same URL stay as
        // they were.
        if (id != -1) {

            ContentValues values = new ContentValues();
            values.put(columnUrl, url);
            values.put(columnDataJson, data);
            // NO marks the freshly saved text as current, so needsUpdate returns false for this
            // URL until markAllUpdated runs.
            values.put(columnUpdate, "NO");
            database.update(cacheTable, values, columnId + "=" + id, null);


        } else {
            ContentValues values = new ContentValues();
            values.put(columnUrl, url);
            values.put(columnDataJson, data);
            values.put(columnUpdate, "NO");
            database.insert(cacheTable, null, values);

        }


    }

    /**
     * Returns the JSON text of the newest row for the URL, or null when nothing is stored for it.
     */
    public String getDataJson(String url) {

        String selectQuery = "SELECT * FROM " + cacheTable + " WHERE " + columnUrl + "=? ORDER BY " + columnId + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});

        String data = null;
        if (cursor.moveToFirst() && cursor != null) {


            data = cursor.getString(cursor.getColumnIndex(columnDataJson));


        }

        return data;

    }

    /**
     * Sets the flag on every row at once, so each cached URL reports needsUpdate true until
     * saveData stores it again.
     */
    public void markAllUpdated() {
        String selectQuery = "UPDATE " + cacheTable + " SET " + columnUpdate + " = 'YES'";
        database.execSQL(selectQuery);

    }


    public void close() {
        if (database != null) database.close();
    }

    public boolean needsUpdate(String url) {

        String selectQuery = "SELECT * FROM " + cacheTable + " WHERE " + columnUrl + "=? ORDER BY " + columnId + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});

        // Starts as true, so a URL with no cached row counts as needing an update; otherwise only
        // the exact string YES gives true.
        boolean needsUpate = true;
        if (cursor.moveToFirst() && cursor != null) {


            needsUpate = cursor.getString(cursor.getColumnIndex(columnUpdate)).equals("YES") ? true : false;


        }

        return needsUpate;

    }


}
