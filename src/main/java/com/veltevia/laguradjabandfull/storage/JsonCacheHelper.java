/*
 * Creates the dataBaseJson SQLite file, at version 1, holding the single cache table whose name
 * and columns come from JsonCacheDao's static fields. The _id column is an INTEGER PRIMARY KEY, so
 * inserts get increasing ids, which the DAO's newest-first ordering depends on. On a version
 * change the table is dropped and recreated, so all cached data is lost.
 */
package com.veltevia.laguradjabandfull.storage;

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
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String query = "CREATE TABLE " + JsonCacheDao.TABLE_NAME + "("
                + JsonCacheDao.ID_COLUMN + " INTEGER PRIMARY KEY,"
                + JsonCacheDao.UPDATE_COLUMN + " TEXT,"
                + JsonCacheDao.URL_COLUMN + " TEXT,"
                + JsonCacheDao.DATA_JSON_COLUMN + " TEXT)";
        sqLiteDatabase.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + JsonCacheDao.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
