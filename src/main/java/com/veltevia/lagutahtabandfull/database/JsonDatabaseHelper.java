/*
 * Creates and versions the SQLite file "dataBaseJson" that JsonCache reads and writes, building
 * its single table from JsonCache's static column names.
 */
package com.veltevia.lagutahtabandfull.database;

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
    public void onCreate(SQLiteDatabase db) {

        // Because _id is INTEGER PRIMARY KEY, SQLite fills it in when JsonCache inserts without
        // it, and newer rows normally get higher ids, which the DESC ordering in JsonCache depends
        // on.
        String CREATE_TABLE_TRACK = "CREATE " +
                "TABLE " + JsonCache.tableName + "("
                + JsonCache.columnId + " INTEGER PRIMARY KEY,"
                + JsonCache.columnUpdate + " TEXT,"
                + JsonCache.columnUrl + " TEXT,"
                + JsonCache.columnDataJson + " TEXT" + ")";
        db.execSQL(CREATE_TABLE_TRACK);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Rebuilding from scratch discards every cached entry when the version rises.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + JsonCache.tableName);
        onCreate(sqLiteDatabase);
    }
}
