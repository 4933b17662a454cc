/*
 * Opens the SQLite file "dataBaseJson" at schema version 1 and creates the single cache table,
 * whose names come from JsonCacheStore's static fields. An upgrade drops that table and recreates
 * it empty, so cached JSON is discarded, not migrated.
 */
package com.veltevia.lagunaifbandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonDatabaseHelper extends SQLiteOpenHelper {


    Context context;

    public JsonDatabaseHelper(Context context) {
        super(context, "dataBaseJson", null, 1);
        this.context = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is INTEGER PRIMARY KEY, so SQLite fills it in when JsonCacheStore inserts without
        // one.
        String query = "CREATE TABLE " + JsonCacheStore.tableName + "(" +
                JsonCacheStore.idColumn + " INTEGER PRIMARY KEY," +
                JsonCacheStore.updateColumn + " TEXT," +
                JsonCacheStore.urlColumn + " TEXT," +
                JsonCacheStore.dataColumn + " TEXT)";
        db.execSQL(query);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        String query = "DROP TABLE IF EXISTS " + JsonCacheStore.tableName;
        db.execSQL(query);
        onCreate(db);

    }
}
