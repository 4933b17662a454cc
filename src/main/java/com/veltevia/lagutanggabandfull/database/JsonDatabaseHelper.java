/*
 * Opens the "dataBaseJson" SQLite file at version 1 and creates the single JSON cache table, using
 * the static table and column names that JsonCacheStore declares.
 */
package com.veltevia.lagutanggabandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonDatabaseHelper extends SQLiteOpenHelper {

    Context context;

    public JsonDatabaseHelper(Context ctx) {
        super(ctx, "dataBaseJson", null, 1);
        context = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + JsonCacheStore.dataJsonTable +
                "(" +
                JsonCacheStore.idColumn + " INTEGER PRIMARY KEY," +
                JsonCacheStore.updateColumn + " TEXT," +
                JsonCacheStore.urlColumn + " TEXT," +
                JsonCacheStore.dataJsonColumn + " TEXT" +
                ")");
    }

    /**
     * Runs when the version passed to the superclass rises above the stored one. It drops the
     * cache table and rebuilds it, discarding all cached JSON.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + JsonCacheStore.dataJsonTable);
        onCreate(db);
    }
}
