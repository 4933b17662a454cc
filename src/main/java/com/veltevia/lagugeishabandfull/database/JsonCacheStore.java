/*
 * Caches JSON response bodies in SQLite, one row per URL, with a "YES"/"NO" flag that says whether
 * the cached copy should be fetched again. open must be called before any other method, because it
 * creates the helper and the writable database that every query and write uses; close releases
 * that database. save writes a row, getData reads it back, and markAllUpdated sets the flag to
 * "YES" on every row, so needsUpdate reports true for each URL until that URL is saved again.
 */
package com.veltevia.lagugeishabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheStore {
    public static String idColumn = "_id",
            updateColumn = "_update", urlColumn = "_url", dataColumn = "_data_json";

    public static String tableName = "_data_json";

    JsonDbHelper helper;
    SQLiteDatabase database;
    ContentResolver resolver;
    Context context;

    public JsonCacheStore(Context ctx) {
        context = ctx;
        resolver = ctx.getContentResolver();
    }

    /**
     * Returns the _id of the newest row whose _url matches, found by sorting ids in descending
     * order and taking the first row, or -1 when nothing matches; save treats -1 as the signal to
     * insert.
     */
    public int findIdByUrl(String url) {
        String SELECT_QUERY = "SELECT * FROM " + tableName + " WHERE " + urlColumn + "=?" + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(SELECT_QUERY, new String[]{String.valueOf(url)});

        if (cursor.moveToFirst() && cursor != null) {
            return cursor.getInt(cursor.getColumnIndex(idColumn));
        }
        return -1;
    }

    public void open() {
        helper = new JsonDbHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * If a row for the URL exists it is rewritten in place, so a URL keeps one row after its first
     * save; in both branches the flag is reset to "NO". For example, save(u, a) followed by
     * save(u, b) leaves a single row that holds b.
     */
    public void save(String url, String data) {
        int idx = findIdByUrl(url);
        if (idx != -1) {
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataColumn, data);
            values.put(updateColumn, "NO");

            database.update(tableName, values, idColumn + "=" + idx, null);
        } else {
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataColumn, data);
            values.put(updateColumn, "NO");
            database.insert(tableName, null, values);
        }
    }

    /**
     * Returns the stored JSON of the newest matching row, or null when the URL was never saved.
     */
    public String getData(String url) {
        String dataJson = null;
        String SELECT_QUERY = "SELECT * FROM " + tableName + " WHERE " + urlColumn + "=?" + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(SELECT_QUERY, new String[]{String.valueOf(url)});

        if (cursor.moveToFirst() && cursor != null) {
            dataJson = cursor.getString(cursor.getColumnIndex(dataColumn));
        }
        return dataJson;
    }

    public void markAllUpdated() {
        String UPDATE_QUERY = "UPDATE " + tableName + " SET " + updateColumn + " = 'YES'";
        database.execSQL(UPDATE_QUERY);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Returns true when no row matches, so a URL that has never been cached counts as needing a
     * fetch; otherwise it returns true only when the newest row's flag is exactly "YES".
     */
    public boolean needsUpdate(String url) {
        String SELECT_QUERY = "SELECT * FROM " + tableName + " WHERE " + urlColumn + "=?" + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(SELECT_QUERY, new String[]{String.valueOf(url)});

        if (cursor.moveToFirst() && cursor != null) {
            String tmp = cursor.getString(cursor.getColumnIndex(updateColumn));
            return tmp.equals("YES") ? true : false;
        }
        return true;
    }
}
