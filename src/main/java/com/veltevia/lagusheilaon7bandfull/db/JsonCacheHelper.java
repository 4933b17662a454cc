/*
 * Opens the "dataBaseJson" SQLite file at version 1 and creates its single cache table from
 * JsonCacheDao's static names; on an upgrade the table is dropped, which discards every cached
 * response.
 */
package com.veltevia.lagusheilaon7bandfull.db;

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
        // An INTEGER PRIMARY KEY _id gets an increasing value on each insert, which the DAO's
        // "ORDER BY _id DESC" uses to pick the newest row.
        String table_track = "CREATE TABLE " + JsonCacheDao.tableName + "("
                + JsonCacheDao.idColumn + " INTEGER PRIMARY KEY,"
                + JsonCacheDao.updateColumn + " TEXT,"
                + JsonCacheDao.urlColumn + " TEXT,"
                + JsonCacheDao.dataColumn
                + " TEXT)";
        db.execSQL(table_track);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
        db.execSQL("DROP TABLE IF EXISTS " + JsonCacheDao.tableName);
        onCreate(db);
    }

}
