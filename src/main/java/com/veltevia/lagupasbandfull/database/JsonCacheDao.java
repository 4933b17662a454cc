/*
 * Caches JSON strings in SQLite keyed by URL, with a text flag that save sets to "NO" and
 * markAllUpdated sets to "YES" on every row. open() must run before any query method, because each
 * one uses the database field that open() assigns; close() releases it. Each lookup matches rows
 * on the URL and reads the row with the highest _id. save relies on findIdByUrl to choose between
 * an update and an insert.
 */
package com.veltevia.lagupasbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheDao {

    /**
     * JsonCacheHelper builds the table from these static names, so changing one here changes the
     * schema as well.
     */
    public static String columnId = "_id";
    public static String columnUpdate = "_update";
    public static String columnUrl = "_url";
    public static String columnDataJson = "_data_json";
    public static String tableDataJson = "_data_json";

    Context context;
    ContentResolver resolver;
    JsonCacheHelper dbHelper;
    /**
     * Null until open() runs.
     */
    SQLiteDatabase database;

    public JsonCacheDao(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }


    /**
     * With rows of _id 3 and 7 for one URL, descending order puts 7 first, so 7 is returned; no
     * match gives -1.
     */
    public int findIdByUrl(String url) {
        String QUERY = "SELECT * FROM " + tableDataJson +
                " WHERE " + columnUrl + "=?" +
                " ORDER BY " + columnId + " DESC";

        // String.valueOf turns a null url into the text "null", and that text is bound as the
        // parameter.
        Cursor c = database.rawQuery(QUERY, new String[]{String.valueOf(url)});
        if (c.moveToFirst() && c != null) {
            return c.getInt(c.getColumnIndex(columnId));
        }
        return -1;
    }

    public void open() {
        dbHelper = new JsonCacheHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * When the URL already has rows, only the newest one is rewritten, and any older duplicates
     * stay as they are.
     */
    public void save(String dataUrl, String dataJson) {
        int id = findIdByUrl(dataUrl);
        if (id != -1) {
            ContentValues cv = new ContentValues();

            cv.put(columnUrl,dataUrl);
            cv.put(columnDataJson,dataJson);
            cv.put(columnUpdate,"NO");

            database.update(tableDataJson, cv, columnId + "=" + id, null);

        } else {
            ContentValues cv = new ContentValues();

            cv.put(columnUrl,dataUrl);
            cv.put(columnDataJson,dataJson);
            cv.put(columnUpdate,"NO");

            database.insert(tableDataJson, null, cv);
        }
    }

    public String getDataJson(String url) {
        String QUERY = "SELECT * FROM " + tableDataJson +
                " WHERE " + columnUrl + "=?" +
                " ORDER BY " + columnId + " DESC";

        Cursor c = database.rawQuery(QUERY, new String[]{String.valueOf(url)});
        if (c.moveToFirst() && c != null) {
            return c.getString(c.getColumnIndex(columnDataJson));
        }
        return null;
    }

    /**
     * True when the URL has no row; otherwise true only if the newest row's flag is "YES", so a
     * freshly saved row reads false until markAllUpdated runs.
     */
    public boolean isUpdated(String url) {
        String QUERY = "SELECT * FROM " + tableDataJson +
                " WHERE " + columnUrl + "=?" +
                " ORDER BY " + columnId + " DESC";

        Cursor c = database.rawQuery(QUERY, new String[]{String.valueOf(url)});
        return !(c.moveToFirst() && c != null) || c.getString(c.getColumnIndex(columnUpdate)).equals("YES");
    }

    public void markAllUpdated() {
        String QUERY = "UPDATE " + tableDataJson +
                " SET " + columnUpdate + " = 'YES'";

        database.execSQL(QUERY);
    }

    public void close() {
        if(database != null)
            database.close();
    }
}
