/*
 * Stores which songs belong to which playlist in one link table. Each row holds the song id, the
 * playlist id, and a copy of the song's title, artist, path, URL and lyrics. Callers must call
 * open(), which obtains the database from PlayerDbHelper, before any query, and close()
 * afterwards. On read, the stored path is ignored: SongDao looks the path up afresh, so a song
 * whose file is gone comes back with a null path. Rows are matched by the pair of song id and
 * playlist id.
 */
package com.veltevia.lagust12bandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagust12bandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongDao {
    public static String tableName = "_track_playlist_song_mp3";
    public static String columnId = "_id";
    /**
     * Holds the same column name as SongDao's song-id column, and toSongList relies on it to look
     * up the download path.
     */
    public static String columnSongId = "_id_lagu";
    public static String columnPlaylistId = "_id_playlist";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyrics = "_lirik";

    PlayerDbHelper dbHelper;
    SQLiteDatabase db;
    Context context;
    ContentResolver resolver;

    /**
     * Leaves context null, so open() and toSongList need the Context constructor instead.
     */
    public PlaylistSongDao() {
    }

    /**
     * @param context the application's or the activity's context
     */
    public PlaylistSongDao(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Opens a SongDao for each call and closes it at the end. The download path therefore reflects
     * the downloaded-tracks table and the file system, not this table's own path column.
     */
    private ArrayList<Song> toSongList(Cursor cursor) {
        ArrayList<Song> rs = new ArrayList<Song>();
        SongDao lib = new SongDao(context);
        lib.open();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song s = new Song();
                s.setId(
                        cursor.getInt(cursor.getColumnIndex(columnSongId))
                );
                s.setTitle(
                        cursor.getString(cursor.getColumnIndex(columnTitle))
                );
                s.setLyrics(
                        cursor.getString(cursor.getColumnIndex(columnLyrics))
                );
                s.setArtist(
                        cursor.getString(cursor.getColumnIndex(columnArtist))
                );
                s.setDownloadPath(
                        lib.findDownloadPathById(s.getId())
                );
                s.setUrl(
                        cursor.getString(cursor.getColumnIndex(columnUrl))
                );
                rs.add(s);
            } while (cursor.moveToNext());

            cursor.close();
        }
        lib.close();
        return rs;

    }

    /**
     * Copies the song's fields into a new link row without checking whether the same song and
     * playlist pair already exists. Returns the row id, or -1 on failure.
     */
    public Long insert(Song song, int playlistId) {
        ContentValues cv = new ContentValues();
        cv.put(columnSongId, song.getId());
        cv.put(columnPlaylistId, playlistId);
        cv.put(columnTitle, song.getTitle());
        cv.put(columnArtist, song.getArtist());
        cv.put(columnDownloadPath, song.getDownloadPath());
        cv.put(columnUrl, song.getUrl());
        cv.put(columnLyrics, song.getLyrics());
        return db.insert(tableName, null, cv);
    }

    public ArrayList<Song> getSongsByPlaylist(int playlistId) {
        // The newest link rows come first, so a song added to the playlist last appears at the
        // top.
        String query = "SELECT * FROM " + tableName + " WHERE " + columnPlaylistId + "=" + playlistId + " ORDER BY " + columnId + " DESC";
        Cursor c = db.rawQuery(query, null);
        return toSongList(c);
    }

    public void open() {
        dbHelper = new PlayerDbHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    public void updateTitle(String newTitle, int playlistId, int songId) {
        // A negative songId is ignored. Only the copied title in this table changes, not the title
        // in SongDao's table.
        if (songId >= 0) {
            ContentValues cv = new ContentValues();
            cv.put(columnTitle, newTitle);
            db.update(tableName, cv, columnSongId + "=" + songId + " AND " + columnPlaylistId + "=" + playlistId, null);
        }
    }

    /**
     * Removes only the link for this pair; the song stays in other playlists and in SongDao's
     * table. Returns true if any row was removed.
     */
    public boolean delete(int playlistId, int songId) {
        return db.delete(tableName, columnSongId + "=" + songId + " AND " + columnPlaylistId + "=" + playlistId, null) > 0;
    }


    public int countByPlaylist(int playlistId) {
        String query = "SELECT * FROM " + tableName + " WHERE " + columnPlaylistId + "=" + playlistId;
        Cursor c = db.rawQuery(query, null);
        // Builds the full Song list, including a path lookup per row, and returns its size. An
        // empty playlist yields 0.
        return toSongList(c).size();
    }

    public void close() {
        if (db != null) {
            db.close();
        }
    }


    /**
     * Returns false when the playlist had no songs, which is not a failure.
     */
    public boolean deleteByPlaylist(int playlistId) {
        return db.delete(tableName, columnPlaylistId + "=" + playlistId, null) > 0;
    }
}
