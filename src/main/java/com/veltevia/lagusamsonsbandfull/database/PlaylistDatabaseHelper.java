/*
 * Creates the separate database file "db_mp3_playlist" holding a single table whose id, title and
 * count column names come from PlaylistStore, so that class and this schema stay in step.
 */
package com.veltevia.lagusamsonsbandfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDatabaseHelper extends SQLiteOpenHelper {

    Context context;

    public PlaylistDatabaseHelper(Context context) {
        super(context, "db_mp3_playlist", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String DATABASE_CREATE = "CREATE  TABLE "
                + PlaylistStore.tableName + "("
                + PlaylistStore.idColumn  + " INTEGER PRIMARY KEY,"
                + PlaylistStore.titleColumn + " TEXT, "
                + PlaylistStore.countColumn + " INTEGER)";
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + TrackColumns.tableTrackMp3);
        onCreate(database);
    }
}
