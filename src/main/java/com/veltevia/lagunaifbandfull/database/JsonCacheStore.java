/*
 * Caches JSON text per URL in SQLite, with a YES/NO flag on each row. open() must run before any
 * other method, because every query goes through the database it sets. saveData writes content
 * with the flag set to NO, markAllUpdated sets every row to YES, isUpdated reads the flag for one
 * URL, and getData returns the cached text. Lookups by URL take the row with the highest _id, so
 * when several rows share a URL the newest one wins. close() releases the database that open()
 * obtained.
 */
package com.veltevia.lagunaifbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheStore {

    /**
     * JsonDatabaseHelper reads these column and table names to build the table, so changing one
     * here changes the schema.
     */
    public static String idColumn = "_id";
    public static String updateColumn = "_update";
    public static String urlColumn = "_url";
    public static String dataColumn = "_data_json";
    public static String tableName = "_data_json";

    JsonDatabaseHelper dbHelper;
    SQLiteDatabase database;
    ContentResolver resolver;
    Context context;

    public JsonCacheStore(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }


    /**
     * Returns the _id of the newest row for the URL, or -1 when none matches; the cursor is closed
     * on both paths.
     */
    public int findIdByUrl(String url) {

        String query = "SELECT * FROM " + tableName + " WHERE "+ urlColumn +"=? ORDER BY " + idColumn + " DESC";

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});

        if(cursor.moveToFirst() && cursor != null){
           int id = cursor.getInt(cursor.getColumnIndex(idColumn));
           cursor.close();
           return id;
        }

        cursor.close();
        return -1;
    }

    public void open() {
        dbHelper = new JsonDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }


    /**
     * Works as an upsert by URL: if findIdByUrl finds id 7, only row 7 is overwritten; on -1 a new
     * row is inserted and SQLite assigns its _id. Both paths reset the flag to NO.
     */
    public void saveData(String url, String content) {

        int existingId = findIdByUrl(url);

        if (existingId != -1) {
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataColumn, content);
            values.put(updateColumn, "NO");
            database.update(tableName, values, idColumn + "=" + existingId, null);
        } else {
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataColumn, content);
            values.put(updateColumn, "NO");
            database.insert(tableName, null, values);
        }

    }

    /**
     * Sets every row in the table to YES, whatever its URL.
     */
    public void markAllUpdated(){
            String smt = "UPDATE "+ tableName +" SET "+updateColumn+" = 'YES'";
            database.execSQL(smt);
    }

    /**
     * Returns null when no row holds this URL, so callers can tell an empty cache from cached
     * text.
     */
    public String getData(String url) {

        String query = "SELECT * FROM " + tableName + " WHERE "+ urlColumn +"=? ORDER BY " + idColumn + " DESC";

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});

        if(cursor.moveToFirst() && cursor != null){
            String data = cursor.getString(cursor.getColumnIndex(dataColumn));
            cursor.close();
            return data;
        }

        cursor.close();
        return null;
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Returns true when the URL has no row at all, the same answer as a row flagged YES; only a
     * stored NO gives false.
     */
    public boolean isUpdated(String url) {

        String query = "SELECT * FROM " + tableName + " WHERE "+ urlColumn +"=? ORDER BY " + idColumn + " DESC";

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(url)});

        if(cursor.moveToFirst() && cursor != null){
           boolean updated = cursor.getString(cursor.getColumnIndex(updateColumn)).equals("YES");
           cursor.close();
           return updated;
        }

        cursor.close();
        return true;
    }

}
