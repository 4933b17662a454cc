/*
 * Creates a separate "db_mp3_playlist" database at version 1 with one table, named by PlaylistDao,
 * holding a playlist's id, title and an integer count.
 */
package com.veltevia.lagugeishabandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDbHelper extends SQLiteOpenHelper{
    Context context;
    public PlaylistDbHelper(Context ctx) {
        super(ctx, "db_mp3_playlist", null, 1);
        context = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table and column names come from PlaylistDao's static fields, so renaming a field
        // there changes the schema that gets created.
        String queryCreateTable = "CREATE  TABLE "+ PlaylistDao.tableName +"("+
                PlaylistDao.columnId+" INTEGER PRIMARY KEY,"+
                PlaylistDao.columnTitle+" TEXT, "+
                PlaylistDao.columnCount+" INTEGER" +
                ")";
        db.execSQL(queryCreateTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+ Mp3TrackColumns.tableName);
        onCreate(db);
    }
}
