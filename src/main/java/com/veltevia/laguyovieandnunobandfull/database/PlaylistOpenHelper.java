/*
 * Creates the separate "db_mp3_playlist" database, which holds one playlists table with id, title
 * and count columns named through PlaylistDao's static fields.
 */
package com.veltevia.laguyovieandnunobandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistOpenHelper extends SQLiteOpenHelper{

    Context context;

    public PlaylistOpenHelper(Context context) {
        super(context, "db_mp3_playlist", null, 1);
        this.context = context;
    }

    /**
     * A plain CREATE TABLE throws if the table already exists. SQLiteOpenHelper calls onCreate on
     * its own only when the database file is first created.
     */
    public void onCreate(SQLiteDatabase db) {
        String sqQuery = "CREATE  TABLE "+ PlaylistDao.playlistTable +"("
                +PlaylistDao.colId+ " INTEGER PRIMARY KEY,"
                +PlaylistDao.colTitle + " TEXT, "
                +PlaylistDao.colCount + " INTEGER"
                +")";

        db.execSQL(sqQuery);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + SongContract.mp3TableName);
        onCreate(db);
    }
}
