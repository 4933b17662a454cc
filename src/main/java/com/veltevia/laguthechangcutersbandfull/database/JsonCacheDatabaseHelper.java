/*
 * Creates and upgrades the single table in database "dataBaseJson", version 1, taking its table
 * and column names from JsonCacheStorage's static fields.
 */
package com.veltevia.laguthechangcutersbandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonCacheDatabaseHelper extends SQLiteOpenHelper {
    Context context;

    public JsonCacheDatabaseHelper(Context context) {
        super(context, "dataBaseJson", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY gives each inserted row its own id, and the update flag is kept as
        // the text YES or NO.
        String sql = "CREATE TABLE " + JsonCacheStorage.jsonTable + "(" + JsonCacheStorage.idColumn + " INTEGER PRIMARY KEY,"
                + JsonCacheStorage.updateColumn + " TEXT,"
                + JsonCacheStorage.urlColumn + " TEXT,"
                + JsonCacheStorage.dataColumn + " TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all cached JSON before the table is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS " + JsonCacheStorage.jsonTable);
        onCreate(db);
    }
}
