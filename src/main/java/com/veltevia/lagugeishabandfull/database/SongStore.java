/*
 * Stores song rows in the _track_current table of the player database and reads them back as Song
 * objects. open must run before findById or insert, because it creates the PlayerDbHelper and the
 * writable handle those methods use. When rows are turned into songs, the download path is not
 * read from this table; it is looked up by song id through a separately opened SongDao, so it
 * reflects that other table's current contents.
 */
package com.veltevia.lagugeishabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagugeishabandfull.model.Song;

import java.util.ArrayList;

public class SongStore {


    public static String idColumn = "_id", songIdColumn = "_id_lagu", titleColumn = "_title", artistColumn = "_artist",
            downloadPathColumn = "_download_path", urlColumn = "_url", lyricColumn = "_lirik";

    public static String tableName = "_track_current";


    PlayerDbHelper dbHelper;
    SQLiteDatabase database;
    ContentResolver resolver;
    Context context;

    public SongStore(Context ctx) {
        context = ctx;
        resolver = ctx.getContentResolver();
    }

    /**
     * Builds one Song per row, starting from the cursor's first row, and closes the cursor only
     * when it had rows; the SongDao is opened before the loop and closed after it even when the
     * cursor is empty.
     */
    private ArrayList<Song> cursorToSongs(Cursor cursor) {
        ArrayList<Song> tracks = new ArrayList<Song>();
        SongDao songStore = new SongDao(context);
        songStore.open();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song track = new Song();
                track.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                track.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                track.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                track.setLyric(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                track.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                track.setDownloadPath(songStore.getDownloadPathById(track.getId()));
                track.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                tracks.add(track);
            } while (cursor.moveToNext());
            cursor.close();
        }

        songStore.close();
        return tracks;
    }

    public Song findById(int id) {
        ArrayList<Song> tmpSongs = null;
        // The int id is placed directly into the SQL, and rows are sorted by _id in descending
        // order, so the Song returned is the most recently inserted row for that id; the result is
        // null when no row exists.
        String SELECT_QUERY = "SELECT * FROM " + tableName + " WHERE " + songIdColumn + "=" + id+" ORDER BY "+idColumn+ " DESC";
        Cursor cursor = database.rawQuery(SELECT_QUERY, null);

        if (cursor.moveToFirst() && cursor != null) {
            tmpSongs = cursorToSongs(cursor);
            return tmpSongs.get(0);
        }
        return null;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 on failure; _id is left out
     * so SQLite assigns it, which means inserting the same song twice produces two rows.
     */
    public Long insert(Song item) {
        ContentValues values = new ContentValues();
        values.put(songIdColumn, item.getId());
        values.put(titleColumn, item.getTitle());
        values.put(artistColumn, item.getArtist());
        values.put(downloadPathColumn, item.getDownloadPath());
        values.put(urlColumn, item.getUrl());
        values.put(lyricColumn, item.getLyric());

        return database.insert(tableName, null, values);
    }


    public void open() {
        dbHelper = new PlayerDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }
}
