/*
 * Caches JSON text per url in SQLite, with a YES/NO flag on each row. open() must run before any
 * other call, since every query goes through the database field it sets. saveData writes a row and
 * sets its flag to NO, markAllUpdated sets every row to YES, and getData and isUpdated read the
 * newest row for a url.
 */
package com.veltevia.lagupadibandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheStore {

    public static String idColumn = "_id";
    public static String updateColumn = "_update";
    public static String urlColumn = "_url";
    public static String dataJsonColumn = "_data_json";
    public static String dataJsonTable = "_data_json";

    JsonCacheHelper dbHelper;
    SQLiteDatabase database;

    Context context;
    ContentResolver resolver;

    public JsonCacheStore(Context context) {

        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Returns the id of the newest row whose url matches, or -1 when none does; if a url was
     * stored twice, only the highest id is seen. A null url is bound as the text "null" by
     * String.valueOf.
     */
    public int findRowId(String url){
        String selectQuery = "SELECT * FROM " + dataJsonTable + " WHERE " + urlColumn + "=?"
                + " ORDER BY " + idColumn + " DESC";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});

        if (cursor.moveToFirst() && cursor != null) {
            return cursor.getInt(cursor.getColumnIndex(idColumn));
        }else {
            return -1;
        }
    }

    public void open() {
        dbHelper = new JsonCacheHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void saveData (String url, String json){

        int rowId = findRowId(url);

        // An existing row is overwritten in place, so repeated saves of one url keep a single row;
        // either branch leaves the flag at NO.
        if(rowId != -1){
            //update the row
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataJsonColumn,json);
            values.put(updateColumn, "NO");
            
            database.update(dataJsonTable,values,idColumn+"="+rowId,null);
        }else {

            //insert new row
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataJsonColumn,json);
            values.put(updateColumn, "NO");

            database.insert(dataJsonTable,null,values);
        }
    }
    
    public String getData(String url){

        String selectQuery = "SELECT * FROM " + dataJsonTable + " WHERE " + urlColumn + "=? ORDER BY " + idColumn + " DESC";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});

        if (cursor.moveToFirst() && cursor != null) {
            return cursor.getString(cursor.getColumnIndex(dataJsonColumn));
        }

        return null;
    }

    /**
     * Sets the flag on every row at once, not per url; a later saveData for a url puts that row
     * back to NO.
     */
    public void markAllUpdated() {

        String updateQuery = "UPDATE " + dataJsonTable + " SET " + updateColumn + " = 'YES'";

        database.execSQL(updateQuery);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Answers from the newest row for the url; a url with no cached row counts as updated and
     * gives true.
     */
    public boolean isUpdated(String url) {

        String selectQuery = "SELECT * FROM " + dataJsonTable + " WHERE " + urlColumn + "=? ORDER BY " + idColumn + " DESC";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});

        if (cursor.moveToFirst() && cursor != null) {
            return cursor.getString(cursor.getColumnIndex(updateColumn)).equals("YES");
        }

        return true;
    }
}
