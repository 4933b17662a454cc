/*
 * Defines the SQLite database that holds cached JSON responses: a single table named by
 * JsonCacheStore's constants, dropped and recreated empty on a version upgrade.
 */
package com.veltevia.lagupadibandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonCacheHelper extends SQLiteOpenHelper {

    Context context;

    public JsonCacheHelper(Context context) {
        super(context, "dataBaseJson", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The INTEGER PRIMARY KEY id is assigned by SQLite on insert and grows, so ordering by it
        // descending puts the newest row for a url first.
        db.execSQL("CREATE TABLE " + JsonCacheStore.dataJsonTable + "(" + JsonCacheStore.idColumn + " INTEGER PRIMARY KEY," + JsonCacheStore.updateColumn + " TEXT," +
                JsonCacheStore.urlColumn + " TEXT," + JsonCacheStore.dataJsonColumn + " TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int nweVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + JsonCacheStore.dataJsonTable);
        onCreate(db);
    }
}
