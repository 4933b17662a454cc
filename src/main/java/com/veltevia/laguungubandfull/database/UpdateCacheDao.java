/*
 * Caches JSON text keyed by a URL string in the JsonCacheHelper database, with a "YES"/"NO" update
 * flag per entry. saveData writes an entry and sets its flag to "NO", and markAllUpdated sets
 * every flag to "YES". needsUpdate reports true when a key's newest row is flagged "YES" or the
 * key has no row. open() must precede any other call, and close() ends use.
 */
package com.veltevia.laguungubandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UpdateCacheDao {
    // Database fields
    SQLiteDatabase database;
    JsonCacheHelper jsonCacheHelper;
    Context context;
    ContentResolver resolver;
    public static String idColumn="_id";
    public static String urlColumn="_url";
    public static String updateColumn="_update";
    public static String dataColumn="_data_json";
    public static String tableName="_data_json";

    public UpdateCacheDao(Context context) {
        this.context=context;
        resolver=context.getContentResolver();
    }


    /**
     * The key is bound as a query parameter. Returns the _id of the newest matching row (the
     * highest id), or -1 when there is none; saveData relies on -1 meaning the key is absent.
     */
    public int getRowIdByKey(String key) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + urlColumn
                + "=? ORDER BY "
                + idColumn + " DESC";
        Cursor c = database.rawQuery(selectQuery, new String[]{String.valueOf(key)});
        if (c.moveToFirst() && c != null) {
            int index=c.getInt(c.getColumnIndex(idColumn));
            return index;
        }
        return -1;
    }


    public void open() {
        jsonCacheHelper=new JsonCacheHelper(context);
        database = jsonCacheHelper.getWritableDatabase();
    }

    /**
     * Upsert by key: when rows exist, only the newest one found is overwritten; otherwise a new
     * row is inserted. Either way the flag becomes "NO", so needsUpdate returns false for this key
     * until markAllUpdated runs.
     */
    public void saveData(String key, String jsonData) {
        int rowId = getRowIdByKey(key);
        if (rowId != -1) {
            ContentValues values = new ContentValues();
            values.put(urlColumn, key);
            values.put(dataColumn, jsonData);
            values.put(updateColumn, "NO");
            database.update(tableName, values, idColumn + "=" + rowId, null);
        } else {
            ContentValues values = new ContentValues();
            values.put(urlColumn, key);
            values.put(dataColumn, jsonData);
            values.put(updateColumn, "NO");
            database.insert(tableName, null, values);
        }
    }


    public String getDataJson(String key) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + urlColumn
                + "=? ORDER BY "
                + idColumn + " DESC";

        Cursor c = database.rawQuery(selectQuery, new String[]{String.valueOf(key)});
        String data=null;
        if (c.moveToFirst() && c != null) {
            data=c.getString(c.getColumnIndex(dataColumn));
        }
        return data;
    }

    /**
     * Sets the flag to "YES" on every row at once, whatever the key. Afterwards needsUpdate
     * returns true for each cached key, while getDataJson still returns the data stored before.
     */
    public void markAllUpdated() {
        String sql ="UPDATE "+ tableName +" SET "+ updateColumn +" = 'YES'" ;
        database.execSQL(sql);
    }


    public void close() {
        if(database != null)
            database.close();
    }

    /**
     * A key with no row counts as needing an update. Otherwise the newest row's flag decides, and
     * only the exact string "YES" gives true.
     */
    public boolean needsUpdate(String key) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + urlColumn
                + "=? ORDER BY "
                + idColumn + " DESC";

        Cursor c = database.rawQuery(selectQuery, new String[]{String.valueOf(key)});
        String data=null;
        if (c.moveToFirst() && c != null) {
            data=c.getString(c.getColumnIndex(updateColumn));
            if(data.equals("YES")){
                return true;
            }else{
                return false;
            }
        }
        return true;
    }
}
