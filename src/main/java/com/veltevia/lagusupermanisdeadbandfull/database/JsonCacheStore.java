/*
 * Caches raw JSON strings per URL in the table created by JsonCacheHelper, along with a text flag
 * saying whether each entry is stale. open must run before any other method, because every query
 * goes through the database field it sets. saveJsonForUrl stores a response and marks it "NO", and
 * markAllUpdated flips every row to "YES". needsUpdate is true for a URL whose newest row is "YES"
 * or that has no row at all, so a caller can fetch again and save to clear the flag.
 */
package com.veltevia.lagusupermanisdeadbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheStore {
    Context context;
    ContentResolver resolver;
    JsonCacheHelper dbHelper;
    SQLiteDatabase database;

    /**
     * JsonCacheHelper builds the table from these same names, so changing one here changes the
     * schema and breaks any database already created under the old name.
     */
    public static String idColumn = "_id";
    public static String updateColumn = "_update";
    public static String urlColumn = "_url";
    public static String dataColumn = "_data_json";
    public static String jsonTable = "_data_json";

    public JsonCacheStore(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Returns the _id of the newest row whose URL matches exactly, or -1 when there is none; the
     * URL is bound as a query argument rather than concatenated.
     */
    public int findRowIdByUrl(String url) {
        String query = "SELECT * FROM "+jsonTable+" WHERE "+urlColumn+"=? ORDER BY "+idColumn+ " DESC";
        Cursor mCursor = database.rawQuery(query, new String[]{url});
        int id = -1;
        if(mCursor.moveToFirst() && mCursor!=null) {
            id = mCursor.getInt(mCursor.getColumnIndex(idColumn));
        }
        return id;
    }

    public void open() {
        dbHelper = new JsonCacheHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void saveJsonForUrl(String url, String json) {
        // Updating the found row instead of inserting keeps one live row per URL: a second save
        // for the same URL overwrites its JSON and resets the flag to "NO".
        int id = findRowIdByUrl(url);
        if(id!=-1) {
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataColumn, json);
            values.put(updateColumn, "NO");
            database.update(jsonTable, values, idColumn + "=" + id, null);
        } else {
            ContentValues values = new ContentValues();
            values.put(urlColumn, url);
            values.put(dataColumn, json);
            values.put(updateColumn, "NO");
            database.insert(jsonTable, null, values);
        }
    }

    public String getJsonByUrl(String url) {
        String query = "SELECT * FROM "+jsonTable+" WHERE "+urlColumn+"=? ORDER BY "+idColumn+ " DESC";
        Cursor mCursor = database.rawQuery(query, new String[]{url});
        String json = null;
        if(mCursor.moveToFirst() && mCursor!=null) {
            json = mCursor.getString(mCursor.getColumnIndex(dataColumn));
        }
        return json;
    }

    public void markAllUpdated() {
        String query = "UPDATE "+jsonTable+" SET "+updateColumn+" = 'YES'";
        database.execSQL(query);
    }

    public void close() {
        if(database!=null) {
            database.close();
        }
    }

    public boolean needsUpdate(String url) {
        String query = "SELECT * FROM "+jsonTable+" WHERE "+urlColumn+"=? ORDER BY "+idColumn+ " DESC";
        Cursor mCursor = database.rawQuery(query, new String[]{url});
        if(mCursor.moveToFirst() && mCursor!=null) {
            String needUpdate = mCursor.getString(mCursor.getColumnIndex(updateColumn));
            if(needUpdate.equals("YES")) {
                return true;
            }
        } else {
            // no cached row for this url yet
            return true;
        }
        return false;
    }
}
