/*
 * Stores and looks up songs in the current-track table of the player database. open() must be
 * called before findById or insertSong, since both use the database field it sets, and close()
 * releases it. insertSong writes a Song's fields as one row. findById reads back the newest row
 * for a song id through readSongs, which turns cursor rows into Song objects and fills each path
 * from a DownloadDao that it opens and closes itself.
 */
package com.veltevia.lagutahtabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagutahtabandfull.model.Song;

import java.util.ArrayList;

public class TrackStore {
    Context context;
    ContentResolver resolver;
    PlayerDatabaseHelper dbHelper;
    SQLiteDatabase database;

    public static String tableCurrentTrack = "_track_current";

    public static String columnId = "_id";
    public static String columnSongId = "_id_lagu";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyrics = "_lirik";

    public TrackStore(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Starts again from the cursor's first row and runs to its last, so a caller that has already
     * moved the cursor still gets every row; an empty cursor yields an empty list.
     */
    private ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> list = new ArrayList<Song>();
        DownloadDao downloadDao = new DownloadDao(context);
        downloadDao.open();

        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song s = new Song();
                s.setId(cursor.getInt(cursor.getColumnIndex(columnSongId)));
                s.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
                s.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
                s.setLyric(cursor.getString(cursor.getColumnIndex(columnLyrics)));
                s.setArtist(cursor.getString(cursor.getColumnIndex(columnArtist)));
                // The path comes from DownloadDao, looked up by song id, rather than from this
                // row's _download_path column.
                s.setPath(downloadDao.getPathById(s.getId()));
                s.setUrl(cursor.getString(cursor.getColumnIndex(columnUrl)));
                list.add(s);
            } while (cursor.moveToNext());
            cursor.close();
        }

        downloadDao.close();
        return list;
    }

    public Song findById(int id) {
        Song songTrack = null;

        // The int id is concatenated straight into the SQL, so id 42 gives "WHERE _id_lagu=42";
        // DESC on _id puts the most recently inserted row first.
        String query = "SELECT * FROM "
                + tableCurrentTrack + " "
                + "WHERE " + columnSongId + "=" + id + " "
                + "ORDER BY " + columnId + " DESC";

        Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst() && cursor != null) {
            // readSongs converts every matching row, and only the first one, the newest, is
            // returned.
            songTrack = readSongs(cursor).get(0);
        }
        return songTrack;
    }

    /**
     * Returns the new row's _id, or -1 when SQLiteDatabase.insert fails; nothing checks for an
     * existing row with the same song id, so repeated inserts add rows and findById picks the
     * newest.
     */
    public Long insertSong(Song track) {
        ContentValues values = new ContentValues();
        values.put(columnSongId, track.getId());
        values.put(columnTitle, track.getTitle());
        values.put(columnArtist, track.getArtist());
        values.put(columnDownloadPath, track.getPath());
        values.put(columnUrl, track.getUrl());
        values.put(columnLyrics, track.getLyric());

        return database.insert(tableCurrentTrack, null, values);
    }

    public void open() {
        dbHelper = new PlayerDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }
}
