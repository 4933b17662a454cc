/*
 * Creates the separate SQLite file "db_mp3_playlist" with one table named by PlaylistDao's
 * constants, each row holding an id, a title and an integer count.
 */
package com.veltevia.lagutahtabandfull.database;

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
        String CREATE_TABLE_TRACK = "CREATE " +
                " TABLE " + PlaylistDao.tableName + "("
                + PlaylistDao.idColumn + " INTEGER PRIMARY KEY,"
                + PlaylistDao.titleColumn + " TEXT, "
                + PlaylistDao.countColumn + " INTEGER" + ")";
        db.execSQL(CREATE_TABLE_TRACK);
    }

    /**
     * Runs only when the constructor's version, now 1, is raised above the stored one; it drops
     * the table named by TrackColumns.tableTrackMp3 and reruns onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TrackColumns.tableTrackMp3);
        onCreate(sqLiteDatabase);
    }
}
