/*
 * Creates and versions the SQLite database "dataBaseJson", which holds one table of cached JSON
 * responses keyed by URL, using the table and column names declared as static fields on
 * JsonCacheStore.
 */
package com.veltevia.lagusupermanisdeadbandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonCacheHelper extends SQLiteOpenHelper {

    Context context;

    public JsonCacheHelper(Context context) {
        // Version 1 with the default cursor factory; raising this number makes the framework call
        // onUpgrade on the next open.
        super(context, "dataBaseJson", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_JSON_TABLE = "CREATE TABLE " + JsonCacheStore.jsonTable + "(" +
                JsonCacheStore.idColumn + " INTEGER PRIMARY KEY," +
                JsonCacheStore.updateColumn + " TEXT," +
                JsonCacheStore.urlColumn + " TEXT," +
                JsonCacheStore.dataColumn + " TEXT)";
        db.execSQL(CREATE_JSON_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade throws away every cached response rather than migrating it, and onCreate then
        // builds the empty table again.
        String query = "DROP TABLE IF EXISTS "+JsonCacheStore.jsonTable;
        db.execSQL(query);
        onCreate(db);
    }
}
