/*
 * Opens the "dataBaseJson" database at schema version 1 and creates the one cache table. The table
 * name and column names are read from JsonCacheStore's static fields, so changing those fields
 * changes the schema.
 */
package com.veltevia.lagugeishabandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonDbHelper extends SQLiteOpenHelper {

    Context context;

    public JsonDbHelper(Context ctx) {
        super(ctx, "dataBaseJson", null, 1);
        context = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String queryCreateTable = "CREATE TABLE " + JsonCacheStore.tableName + "(" +
                JsonCacheStore.idColumn + " INTEGER PRIMARY KEY," +
                JsonCacheStore.updateColumn + " TEXT," +
                JsonCacheStore.urlColumn + " TEXT," +
                JsonCacheStore.dataColumn + " TEXT" +
                ")";
        db.execSQL(queryCreateTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and rebuilds it empty, which discards every cached
        // response.
        db.execSQL("DROP TABLE IF EXISTS " + JsonCacheStore.tableName);
        onCreate(db);
    }
}
