/*
 * Defines the "dataBaseJson" SQLite database at schema version 1. It holds one table that caches
 * JSON text per URL key with an update flag, and its table and column names come from
 * UpdateCacheDao's static strings. UpdateCacheDao opens it. A version change drops the table and
 * rebuilds it empty, so all cached data is lost.
 */
package com.veltevia.laguungubandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonCacheHelper extends SQLiteOpenHelper {

    Context context;

    public JsonCacheHelper(Context context) {
        super(context, "dataBaseJson", null, 1);
        this.context=context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = "CREATE TABLE "
                + UpdateCacheDao.tableName + "("
                + UpdateCacheDao.idColumn + " INTEGER PRIMARY KEY,"
                + UpdateCacheDao.updateColumn + " TEXT,"
                + UpdateCacheDao.urlColumn +" TEXT,"
                + UpdateCacheDao.dataColumn + " TEXT" +")";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + UpdateCacheDao.tableName);
        // Create tables again
        onCreate(db);
    }

}
