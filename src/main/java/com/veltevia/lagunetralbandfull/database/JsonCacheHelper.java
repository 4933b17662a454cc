/*
 * Opens the dataBaseJson SQLite database and, when it is first created, builds a single cache
 * table whose table and column names come from JsonCacheStore's static fields;
 * JsonCacheStore.open() creates this helper.
 */
package com.veltevia.lagunetralbandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonCacheHelper extends SQLiteOpenHelper {
    Context context;

    public JsonCacheHelper(Context c) {
        super(c, "dataBaseJson", null, 1);
        this.context = c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE " + JsonCacheStore.TableName + "(" +
                        JsonCacheStore.ColumnId + " INTEGER PRIMARY KEY," +
                        JsonCacheStore.ColumnUpdate + " TEXT," +
                        JsonCacheStore.ColumnUrl + " TEXT," +
                        JsonCacheStore.ColumnData + " TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change throws away every cached row and rebuilds an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + JsonCacheStore.TableName);
        onCreate(db);
    }
}
