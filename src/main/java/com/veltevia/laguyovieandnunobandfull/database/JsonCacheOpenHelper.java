/*
 * Creates and versions the "dataBaseJson" database file, which holds the one JSON cache table
 * whose column names come from JsonCacheDao. The version is 1, and an upgrade drops the table and
 * rebuilds it, which discards every cached response.
 */
package com.veltevia.laguyovieandnunobandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonCacheOpenHelper extends SQLiteOpenHelper {

    Context context;

    public JsonCacheOpenHelper(Context context) {
        super(context, "dataBaseJson", null, 1);
        this.context = context;
    }

    /**
     * An _id declared INTEGER PRIMARY KEY is assigned by SQLite when an insert leaves it out, as
     * JsonCacheDao.save does.
     */
    public void onCreate(SQLiteDatabase db) {
        String srtQuery = "CREATE TABLE " + JsonCacheDao.tableName + "("
                + JsonCacheDao.idColumn + " INTEGER PRIMARY KEY,"
                + JsonCacheDao.updateColumn + " TEXT,"
                + JsonCacheDao.urlColumn + " TEXT,"
                + JsonCacheDao.dataColumn + " TEXT)";
        db.execSQL(srtQuery);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + JsonCacheDao.tableName);
        onCreate(db);
    }
}
