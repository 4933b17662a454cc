/*
 * Keeps playlist membership: each row copies a song's id, title, artist, url, lyric and path,
 * along with the id of the playlist it belongs to. The database comes from PlayerDatabaseHelper,
 * the same helper SongDao uses, and open() must run before any other call. Reads go through
 * readPlaylistSongs, which takes each download path from SongDao, so the path reflects whether the
 * file is still on disk. PlaylistDao calls countSongs once per playlist it reads.
 */
package com.veltevia.lagutanggabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.veltevia.lagutanggabandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongDao {

    /**
     * _id is the row's own key, _id_lagu holds the song id and _id_playlist holds the owning
     * playlist id.
     */
    public static String idColumn = BaseColumns._ID,
            songIdColumn = BaseColumns._ID + "_lagu",
            playlistIdColumn = BaseColumns._ID + "_playlist",
            titleColumn = "_title",
            artistColumn = "_artist",
            downloadPathColumn = "_download_path",
            urlColumn = "_url",
            lyricColumn = "_lirik";

    public static String playlistSongTable = "_track_playlist_song_mp3";

    PlayerDatabaseHelper dbHelper;
    Context context;
    ContentResolver resolver;
    SQLiteDatabase database;

    /**
     * Leaves context unset, so open() and the read methods need the Context constructor.
     */
    public PlaylistSongDao() {
    }

    public PlaylistSongDao(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * The download path comes from SongDao.getDownloadPathById rather than the stored column, so a
     * song whose file was removed gets null. Each call opens and closes its own SongDao.
     */
    private ArrayList<Song> readPlaylistSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        SongDao songDao = new SongDao(context);
        songDao.open();
        if (cursor.moveToFirst() && cursor != null) {
            do {
                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyric(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                song.setDownloadPath(songDao.getDownloadPathById(song.getId()));
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                songs.add(song);
            } while (cursor.moveToNext());
            cursor.close();
        }
        songDao.close();
        return songs;
    }

    public Long insertPlaylistSong(Song song, int playlistId) {
        ContentValues values = new ContentValues();
        // The same song id can be stored once for each playlist, because playlistId is part of
        // every row.
        values.put(songIdColumn, song.getId());
        values.put(playlistIdColumn, playlistId);
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn, song.getArtist());
        values.put(downloadPathColumn, song.getDownloadPath());
        values.put(urlColumn, song.getUrl());
        values.put(lyricColumn, song.getLyric());
        return database.insert(playlistSongTable, null, values);
    }

    public ArrayList<Song> queryByPlaylist(int playlistId) {
        // Rows of one playlist only, highest _id first.
        Cursor cursor = database.rawQuery("SELECT * FROM " + playlistSongTable + " WHERE " + playlistIdColumn + "=" + playlistId + " ORDER BY " + idColumn + " DESC", null);
        return readPlaylistSongs(cursor);
    }

    public void open() {
        dbHelper = new PlayerDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void updateSongTitle(String title, int playlistId, int songId) {
        // Negative song ids are ignored. The WHERE clause matches both song id and playlist id, so
        // the same song's title in other playlists stays unchanged.
        if (songId >= 0) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, title);
            database.update(playlistSongTable, values, songIdColumn + "=" + songId + " AND " + playlistIdColumn + "=" + playlistId, null);
        }
    }

    public boolean deleteFromPlaylist(int playlistId, int trackId) {
        // Removes the song from this playlist only; true if any row was removed.
        return database.delete(playlistSongTable, songIdColumn + "=" + trackId + " AND " + playlistIdColumn + "=" + playlistId, null) > 0;
    }

    public int countSongs(int playlistId) {
        // The count is the size of the list that readPlaylistSongs builds, so every row is read in
        // full, with one download-path lookup per row.
        Cursor cursor = database.rawQuery("SELECT * FROM " + playlistSongTable + " WHERE " + playlistIdColumn + "=" + playlistId, null);
        return readPlaylistSongs(cursor).size();
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public boolean deleteByPlaylist(int playlistId) {
        // Removes every song row of the playlist and returns false when it had none.
        return database.delete(playlistSongTable, playlistIdColumn + "=" + playlistId, null) > 0;
    }
}
