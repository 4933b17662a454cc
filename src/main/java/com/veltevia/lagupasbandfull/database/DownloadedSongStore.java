/*
 * Keeps a SQLite record of songs saved to the device, one row per song with its song id, title,
 * artist, lyric, source URL and file path. open() must be called first: it builds a PlayerHelper
 * and keeps its writable database, which every other method uses until close() releases it. Reads
 * go through readSongs, which turns cursor rows into Song objects. The path lookups also check
 * that the file still exists on disk, so a row whose file is gone reads as not downloaded.
 */
package com.veltevia.lagupasbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagupasbandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class DownloadedSongStore {

    /**
     * Null until open() runs.
     */
    SQLiteDatabase database;
    Context context;
    PlayerHelper dbHelper;
    ContentResolver resolver;

    public static String idColumn = "_id";
    /**
     * Lookups and deletes match on this song id, while the listing order uses the row id in _id.
     */
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricColumn = "_lirik";
    public static String tableName = "_track_downloaded_mp3";

    public DownloadedSongStore(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver(); }

    /**
     * Builds one new Song per row by looking columns up by name, so the query must return all six
     * song columns. An empty cursor gives an empty list.
     */
    private ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        Song song;
        if (cursor.moveToFirst() && cursor != null) {
            do {
                song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyric(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                song.setDownloadPath(cursor.getString(cursor.getColumnIndex(downloadPathColumn)));
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return songs;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public Long insertSong(Song song) {
        ContentValues topic = new ContentValues();
        topic.put(songIdColumn, song.getId());
        topic.put(titleColumn, song.getTitle());
        topic.put(artistColumn, song.getArtist());
        topic.put(downloadPathColumn, song.getDownloadPath());
        topic.put(urlColumn, song.getUrl());
        topic.put(lyricColumn, song.getLyric());
        return database.insert(tableName, null, topic);
    }

    /**
     * Wraps the query in % so it matches anywhere in artist or title. For example, "rock" becomes
     * "%rock%" for both placeholders. Newest rows come first.
     */
    public ArrayList<Song> searchSongs(String query) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + artistColumn + " LIKE ? OR " + titleColumn + " LIKE ? ORDER BY " + idColumn + " DESC";
        String pattern = "%" + query + "%";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{pattern, pattern});
        return readSongs(cursor);
    }

    public void open() {
        dbHelper = new PlayerHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * The file is removed only when getDownloadPathById returns a path, which happens only when
     * the file exists. An exception from the delete is swallowed, so the row is still removed.
     * Returns true when at least one row matched the song id.
     */
    public boolean deleteSong(int id) {
        String path = getDownloadPathById(id);
        if(path != null) {
            File fDelete = new File(path);
            if(fDelete.exists()) {
                try {
                    fDelete.delete();
                } catch (Exception ignored) { } } }
        return database.delete(tableName, songIdColumn + "=" + id, null) > 0;
    }

    /**
     * Only the first matching row counts. Its path is returned when it is set and the file exists;
     * otherwise the result is null, including when no row matches.
     */
    public String getDownloadPathById(int id) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + songIdColumn + "='" + id + "'";
        Cursor cursor = database.rawQuery(selectQuery, null);
        // Because moveToFirst succeeded, readSongs returns at least one song, so get(0) cannot
        // fail.
        if (cursor.moveToFirst()) {
            ArrayList<Song> songs = readSongs(cursor);
            if (songs.get(0).getDownloadPath() != null) {
                if (new File(songs.get(0).getDownloadPath()).exists()) {
                    return songs.get(0).getDownloadPath(); } } }
        return null;
    }

    /**
     * Same rule as getDownloadPathById, but keyed by source URL instead of song id.
     */
    public String getDownloadPathByUrl(String url) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + urlColumn + "=?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst()) {
            ArrayList<Song> songs = readSongs(cursor);
            if (songs.get(0).getDownloadPath() != null) {
                if (new File(songs.get(0).getDownloadPath()).exists()) {
                    return songs.get(0).getDownloadPath(); } } }
        return null;
    }

    public ArrayList<Song> getAllSongs() {
        String selectQuery = "SELECT * FROM " + tableName + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(selectQuery, null);
        return readSongs(cursor);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * True only when a row exists, has a path and that file is present. A song whose file was
     * deleted reads as not downloaded even though its row remains.
     */
    public boolean isDownloaded(int id) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + songIdColumn + "='" + id + "'";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            ArrayList<Song> songs = readSongs(cursor);
            if (songs.get(0).getDownloadPath() != null) {
                if (new File(songs.get(0).getDownloadPath()).exists()) {
                    return true;
                }
            }
        }
        return false;
    }

}
