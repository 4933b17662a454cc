/*
 * Caches JSON response text keyed by the URL it was fetched from, in the single table created by
 * JsonCacheOpenHelper. open() must run before any other method, because each one uses the database
 * field that open sets. Every row carries a "YES"/"NO" flag: save writes "NO", markAllUpdated sets
 * every row to "YES", and needsUpdate reads the flag. A URL therefore counts as stale until it is
 * saved again after the last markAllUpdated.
 */
package com.veltevia.laguyovieandnunobandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheDao {

    JsonCacheOpenHelper helper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;

    static public String idColumn = "_id";
    static public String updateColumn = "_update";
    static public String urlColumn = "_url";
    static public String dataColumn = "_data_json";
    static public String tableName = "_data_json";

    public JsonCacheDao(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Returns the _id of the highest-id row stored for the URL, or -1 when there is none. save
     * relies on this -1 to choose between update and insert.
     */
    public int getIdByUrl(String url){
        String queryString="SELECT * FROM " + tableName + " WHERE " + urlColumn + "=? ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(url)});

        if(cursor.moveToFirst() && cursor != null){
            return cursor.getInt(cursor.getColumnIndex(idColumn));
        }

        return -1;
    }

    public void open() {
        helper = new JsonCacheOpenHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * Works as an upsert: it updates the row found by getIdByUrl or inserts a new one. Both
     * branches reset the flag to "NO", so needsUpdate(url) returns false straight afterwards.
     */
    public void save(String url, String data) {
        int id = this.getIdByUrl(url);

        if(id != -1){
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataColumn, data);
            values.put(updateColumn,"NO");
            database.update(tableName, values, idColumn+"="+id, null);
        }else{
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataColumn, data);
            values.put(updateColumn,"NO");
            database.insert(tableName, null, values);
        }
    }

    /**
     * Returns the data of the newest row for the URL, or null when that URL was never saved.
     */
    public String getDataByUrl(String url) {
        String queryString="SELECT * FROM " + tableName + " WHERE " +urlColumn+ "=? ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(url)});

        if(cursor.moveToFirst() && cursor != null){
            return cursor.getString(cursor.getColumnIndex(dataColumn));
        }

        return null;
    }

    /**
     * With no WHERE clause every cached URL is flagged. For example, after save("u", d)
     * needsUpdate("u") is false; after markAllUpdated() it is true until "u" is saved again.
     */
    public void markAllUpdated(){
        String queryString="UPDATE " + tableName + " SET " + updateColumn + " = 'YES'";
        database.execSQL(queryString);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * A URL with no cached row returns true, so a missing entry counts as needing a fetch.
     */
    public boolean needsUpdate(String url) {
        String queryString="SELECT * FROM " + tableName + " WHERE " + urlColumn + "=? ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(url)});

        if(cursor.moveToFirst() && cursor != null){
            String update = cursor.getString(cursor.getColumnIndex(updateColumn));
            // Only the exact string "YES" means stale. "NO", or any other value, counts as up to
            // date.
            if(update.equals("YES")){
                return true;
            }else{
                return false;
            }
        }

        return true;
    }
}
