/*
 * Caches response text per URL in a SQLite table, with a YES/NO flag on each row. open must run
 * before any other method because it is the only place database is set; close releases the handle.
 * saveData always writes the flag as NO and markAllUpdated sets every row to YES. So
 * isUpdatedByUrl returns false for a URL saved since the last markAllUpdated and true otherwise,
 * including for a URL that was never saved.
 */
package com.veltevia.lagusheilaon7bandfull.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheDao {

    Context context;
    ContentResolver resolver;
    JsonCacheHelper helper;
    SQLiteDatabase database;

    public static String idColumn = "_id";
    public static String updateColumn = "_update";
    public static String urlColumn = "_url";
    public static String dataColumn = "_data_json";
    public static String tableName = "_data_json";

    public JsonCacheDao(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Returns the _id of the newest row for the URL, found by sorting _id descending, or -1 when
     * there is none.
     */
    public int findIdByUrl(String url){

        String SELECT_ID = "SELECT * FROM " + tableName + " WHERE " + urlColumn + "=? ORDER BY " + idColumn + " DESC";

        Cursor cursor = database.rawQuery(SELECT_ID, new String[]{url});
        if (cursor.moveToFirst() && cursor != null){
            int id = cursor.getInt(cursor.getColumnIndex(idColumn));
            return id;
        }else{
            return -1;
        }
    }


    public void open(){
        helper = new JsonCacheHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * Updates or inserts. When duplicate rows exist for a URL, only the newest one is overwritten,
     * and in both branches the flag is reset to NO.
     */
    public void saveData(String url, String data){
        int id = findIdByUrl(url);
        if(id != -1){
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataColumn, data);
            values.put(updateColumn, "NO");
            database.update(tableName, values, idColumn + "=" + id, null);
        }else{
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataColumn, data);
            values.put(updateColumn, "NO");
            database.insert(tableName, null, values);
        }
    }

    /**
     * Returns the stored text of the newest row for the URL, or null when the URL has never been
     * saved.
     */
    public String getDataByUrl(String url){
        String SELECT_ID = "SELECT * FROM " + tableName + " WHERE " + urlColumn + "=? ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(SELECT_ID, new String[]{url});
        if (cursor.moveToFirst() && cursor != null){
            String data_json = cursor.getString(cursor.getColumnIndex(dataColumn));
            return data_json;
        }else{
            return null;
        }
    }

    // Jadikan semuanya di UPDATE
    public void markAllUpdated(){
        // Has no WHERE clause, so it flags every cached row, whatever its URL.
        String UPDATE = "UPDATE " + tableName + " SET " + updateColumn + " = 'YES'";
        database.execSQL(UPDATE);
    }
    
    // Untuk Mencari Apakah JSON sudah di UPDATE?
    public boolean isUpdatedByUrl(String url){
        // A URL with no row counts as updated and returns true; otherwise the result depends on
        // the newest row's flag being exactly "YES".
        String SELECT_ID = "SELECT * FROM " + tableName + " WHERE " + urlColumn + "=? ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(SELECT_ID, new String[]{url});
        if (cursor.moveToFirst() && cursor != null){
            String data_json = cursor.getString(cursor.getColumnIndex(updateColumn));
            return data_json.equals("YES");
        }else{
            return true;
        }
    }

    public void close(){
        if(database != null){
            database.close();
        }
    }


}
