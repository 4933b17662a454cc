/*
 * Creates the "dataBaseJson" SQLite file with one table whose table and column names come from
 * JsonCacheDao's static fields.
 */
package com.veltevia.lagupasbandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonCacheHelper extends SQLiteOpenHelper {

    Context context;

    public JsonCacheHelper(Context context) {
        // Version 1; raising it runs onUpgrade, which drops every cached row before the table is
        // recreated.
        super(context, "dataBaseJson", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY _id is SQLite's rowid, so inserts that omit it get a new id.
        final String CREATE_TABLE = "CREATE TABLE " + JsonCacheDao.tableDataJson + "("
                + JsonCacheDao.columnId + " INTEGER PRIMARY KEY," + JsonCacheDao.columnUpdate + " TEXT,"
                + JsonCacheDao.columnUrl + " TEXT," + JsonCacheDao.columnDataJson + " TEXT" + ")";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + JsonCacheDao.tableDataJson);
        onCreate(db);
    }
}
