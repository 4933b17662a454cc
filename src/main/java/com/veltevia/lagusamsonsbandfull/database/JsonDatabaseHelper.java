/*
 * Creates and versions the database file "dataBaseJson", which holds the one table JsonCacheStore
 * reads and writes. Table and column names come from JsonCacheStore's static fields, so the schema
 * and the queries stay in step. Upgrading drops the table and recreates it, discarding all cached
 * JSON.
 */
package com.veltevia.lagusamsonsbandfull.database;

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
    public void onCreate(SQLiteDatabase database) {
        // Database creation sql statement
        String DATABASE_CREATE = "CREATE TABLE "+ JsonCacheStore.tableJsonData + "("
                + JsonCacheStore.columnId + " INTEGER PRIMARY KEY,"
                + JsonCacheStore.columnUpdate + " TEXT,"
                + JsonCacheStore.columnUrl + " TEXT,"
                + JsonCacheStore.columnDataJson + " TEXT)";
        // The _id column is INTEGER PRIMARY KEY, so SQLite assigns it on insert and
        // JsonCacheStore's "ORDER BY _id DESC" puts the newest row first.
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + JsonCacheStore.tableJsonData);
        onCreate(database);
    }
}
