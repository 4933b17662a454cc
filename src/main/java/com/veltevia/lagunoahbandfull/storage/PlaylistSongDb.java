/*
 * Records which songs belong to which playlist in _track_playlist_song_mp3, one row per
 * song-and-playlist pair, with a copy of the song's title, artist, URL, download path and lyrics.
 * open() must be called before the other methods because it sets the database, which it opens
 * through PlayerDbHelper as SongDb does. Reads go through toSongList, which opens a SongDb to look
 * up each song's current local file. PlaylistDb uses countPlaylistSongs to fill in its playlist
 * counts.
 */
package com.veltevia.lagunoahbandfull.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagunoahbandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongDb {
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String playlistIdColumn = "_id_playlist";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String table = "_track_playlist_song_mp3";

    PlayerDbHelper dbHelper;
    SQLiteDatabase database;
    ContentResolver resolver;
    Context context;


    public PlaylistSongDb(Context context) {
        this.context = context;
        resolver = this.context.getContentResolver();
    }

    /**
     * Leaves context null; toSongList would then fail in the SongDb constructor, which calls
     * getContentResolver on it.
     */
    public PlaylistSongDb() {

    }

    /**
     * Turns each row into a Song. The cursor is closed after the last row, an empty cursor yields
     * an empty list, and the SongDb opened for path lookups is closed before returning.
     */
    private ArrayList<Song> toSongList(Cursor c) {
        ArrayList<Song> songs = new ArrayList<>();
        SongDb songDb = new SongDb(context);
        songDb.open();
        if(c.moveToFirst())
            if(c != null) {
                do {
                    Song song = new Song();
                    // The id comes from _id_lagu, the song's own id, not from this table's row
                    // _id.
                    song.setId(c.getInt(c.getColumnIndex(songIdColumn)));
                    song.setTitle(c.getString(c.getColumnIndex(titleColumn)));
                    song.setLyrics(c.getString(c.getColumnIndex(lyricsColumn)));
                    song.setArtist(c.getString(c.getColumnIndex(artistColumn)));
                    // the local file path is taken from the downloaded songs table
                    song.setDownloadPath(songDb.getDownloadPathById(song.getId()));
                    song.setUrl(c.getString(c.getColumnIndex(urlColumn)));

                    songs.add(song);
                } while (c.moveToNext());
                c.close();
            }

        songDb.close();

        return songs;
    }

    /**
     * The download path is stored here but never read back, because toSongList takes it from
     * SongDb instead.
     */
    public Long insertPlaylistSong(Song song, int playlist_id){
        ContentValues cv = new ContentValues();
        cv.put(songIdColumn, song.getId());
        cv.put(playlistIdColumn,playlist_id);
        cv.put(titleColumn, song.getTitle());
        cv.put(artistColumn, song.getArtist());
        cv.put(downloadPathColumn, song.getDownloadPath());
        cv.put(urlColumn, song.getUrl());
        cv.put(lyricsColumn,song.getLyrics());

        return database.insert(table, null, cv);
    }

    public ArrayList<Song> getPlaylistSongs(int playlist_id){
        // Rows with the highest _id come first.
        String query = "SELECT * FROM "+ table + " WHERE " + playlistIdColumn+"="+playlist_id+" ORDER BY "+ idColumn + " DESC";

        Cursor c = database.rawQuery(query, null);
        return toSongList(c);
    }

    public void open(){
        dbHelper = new PlayerDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Only this playlist's copy of the song is renamed; a negative song id skips the update.
     */
    public void updateSongTitle(String title, int playlist_id, int id_lagu) {
        if(id_lagu>=0) {
            ContentValues cv = new ContentValues();
            cv.put(titleColumn, title);
            database.update(table, cv, songIdColumn + "=" + id_lagu + " AND " + playlistIdColumn + "=" + playlist_id, null);
        }
    }

    public boolean removeSongFromPlaylist(int playlist_id, int id_lagu){
        return database.delete(table, songIdColumn + "=" + id_lagu + " AND " + playlistIdColumn + "=" + playlist_id,null)>0;
    }

    /**
     * Counts by building the full song list, so each row also costs one SongDb path lookup; no
     * matching rows gives 0.
     */
    public  int countPlaylistSongs(int playlist_id){
        String query = "SELECT * FROM "+ table + " WHERE " + playlistIdColumn+"="+playlist_id;
        Cursor c = database.rawQuery(query, null);
        return toSongList(c).size();
    }

    public void close(){
        if(database!=null)database.close();
    }

    public boolean deleteByPlaylist(int playlist_id) {
        return database.delete(table,  playlistIdColumn + "=" + playlist_id,null)>0;
    }
}
