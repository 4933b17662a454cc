/*
 * Creates the SQLite file behind JsonCacheStore, with one table whose name and four columns all
 * come from JsonCacheStore's static fields.
 */
package com.veltevia.lagunidjibandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonDatabaseHelper extends SQLiteOpenHelper {

    Context context;

    public JsonDatabaseHelper(Context context) {

        // Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade the next time the
        // file is opened.
        super(context, "dataBaseJson", null, 1);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String createCacheQuery = "CREATE TABLE " + JsonCacheStore.cacheTable + "(" + JsonCacheStore.columnId + " INTEGER PRIMARY KEY," + JsonCacheStore.columnUpdate + " TEXT," + JsonCacheStore.columnUrl + " TEXT," + JsonCacheStore.columnDataJson + " TEXT)";
        db.execSQL(createCacheQuery);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all cached JSON by dropping the table and recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS " + JsonCacheStore.cacheTable);
        onCreate(db);

    }
}
