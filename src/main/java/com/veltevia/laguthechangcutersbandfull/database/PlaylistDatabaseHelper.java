/*
 * Keeps playlists in their own database, "db_mp3_playlist", version 1, which holds one table whose
 * name and columns come from PlaylistStore.
 */
package com.veltevia.laguthechangcutersbandfull.database;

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
    public void onCreate(SQLiteDatabase db) {
        // Each playlist row has its own id, a title and an INTEGER count; the playlist's song rows
        // are kept in the player database instead.
        String sql = "CREATE  TABLE " + PlaylistStore.tableName + "("
                + PlaylistStore.idColumn + " INTEGER PRIMARY KEY,"
                + PlaylistStore.titleColumn + " TEXT, "
                + PlaylistStore.countColumn + " INTEGER"
                + ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the playlist table so onCreate can recreate it.
        db.execSQL("DROP TABLE IF EXISTS " + PlaylistStore.tableName);
        onCreate(db);
    }
}
