/*
 * Records which songs belong to which playlist, one row per song and playlist pair holding a copy
 * of the song's title, artist, url and lyrics, and reads those rows back as Song objects. open()
 * must run before the other methods, which all use the database it sets, and close() ends it. When
 * reading, a song's path is not taken from this table's own download-path column but looked up in
 * SongDao by song id. PlaylistDao calls countSongs to fill each playlist's count.
 */
package com.veltevia.lagunidjibandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.veltevia.lagunidjibandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongDao {

    static public String tableName = "_track_playlist_song_mp3";
    static public String columnId = BaseColumns._ID;
    static public String columnSongId = "_id_lagu";
    static public String columnPlaylistId = "_id_playlist";
    static public String columnTitle = "_title";
    static public String columnArtist = "_artist";
    static public String columnDownloadPath = "_download_path";
    static public String columnUrl = "_url";
    static public String columnLyrics = "_lirik";


    PlayerDatabaseHelper helper;
    SQLiteDatabase database;
    ContentResolver resolver;
    Context context;

    /**
     * Leaves context and resolver null; open() hands context to PlayerDatabaseHelper as it is.
     */
    public PlaylistSongDao(){}

    public PlaylistSongDao(Context con) {
        context = con;
        resolver = con.getContentResolver();
    }


    /**
     * Opens a SongDao for the whole loop and closes it afterwards, doing one path lookup per row.
     */
    private ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> result = new ArrayList<>();
        SongDao dao = new SongDao(context);
        dao.open();
        if (cursor.moveToFirst()) {
            if (cursor != null) {
                do {
                    Song song = new Song();
                    song.setId(cursor.getInt(cursor.getColumnIndex(columnSongId)));
                    song.setTitle(cursor.getString(cursor.getColumnIndex(columnTitle)));
                    song.setLyrics(cursor.getString(cursor.getColumnIndex(columnLyrics)));
                    song.setArtist(cursor.getString(cursor.getColumnIndex(columnArtist)));
                    // load path from track_downloaded table
                    song.setPath(dao.findPathById(song.getId()));
                    song.setUrl(cursor.getString(cursor.getColumnIndex(columnUrl)));
                    result.add(song);
                } while (cursor.moveToNext());
                cursor.close();
            }

        }

        dao.close();
        return result;
    }

    /**
     * Nothing here stops the same song being added twice to one playlist; countSongs then counts
     * it twice and removeSongFromPlaylist deletes both rows.
     */
    public Long insertSong(Song song, int idplaylist) {
        ContentValues values = new ContentValues();
        values.put(columnSongId, song.getId());
        values.put(columnPlaylistId, idplaylist);
        values.put(columnTitle, song.getTitle());
        values.put(columnArtist, song.getArtist());
        values.put(columnDownloadPath, song.getPath());
        values.put(columnUrl, song.getUrl());
        values.put(columnLyrics, song.getLyrics());
        return database.insert(tableName, null, values);

    }

    /**
     * Songs of one playlist, highest row id first.
     */
    public ArrayList<Song> getSongs(int playlistId) {
        String selectQuery = "SELECT * FROM " + tableName +
                " WHERE " + columnPlaylistId + "=" + playlistId +
                " ORDER BY " + columnId + " DESC";
        return readSongs(database.rawQuery(selectQuery, null));
    }

    public void open() {
        helper = new PlayerDatabaseHelper(context);
        database = helper.getWritableDatabase();
    }


    /**
     * Only the row for this song in this playlist changes, so the same song's title in other
     * playlists stays as it was; a negative song id does nothing.
     */
    public void updateTitle(String title, int idPlaylist, int idSong) {
        if (idSong >= 0) {
            ContentValues args = new ContentValues();
            args.put(columnTitle, title);
            database.update(tableName, args, columnSongId + "=" + idSong + " AND " + columnPlaylistId + "=" + idPlaylist, null);
        }
    }

    /**
     * Deletes every row for that song and playlist pair and returns true if any were removed.
     */
    public boolean removeSongFromPlaylist(int idPlaylist, int idSong) {
        return database.delete(tableName, columnSongId + "=" + idSong + " AND " + columnPlaylistId + "=" + idPlaylist, null) > 0;
    }

    /**
     * Counts by building the full list through readSongs, with a SongDao path lookup per row, and
     * taking its size; e.g. three matching rows give 3, none give 0.
     */
    public int countSongs(int idPlaylist) {
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnPlaylistId + "=" + idPlaylist;
        return readSongs(database.rawQuery(selectQuery, null)).size();
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }


    /**
     * Empties one playlist; true if it held at least one song row.
     */
    public boolean removeAllSongs(int idPlaylist) {
        return database.delete(tableName, columnPlaylistId + "=" + idPlaylist, null) > 0;
    }

}
