/*
 * Links songs to playlists in a table where each row holds a playlist id plus a copy of the song's
 * id, title, artist, url and lyric. Rows are read back through cursorToPlaylistSongs, which asks
 * DownloadDao for each song's path, so a song's path is null unless a download row exists and its
 * file is still on disk. open() must be called first, using the Context constructor.
 */
package com.veltevia.lagutahtabandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevia.lagutahtabandfull.model.Song;

import java.util.ArrayList;

public class PlaylistSongDao {
    PlayerDatabaseHelper helper;
    SQLiteDatabase database;
    Context context;
    ContentResolver contentResolver;

    public static String
            tableName = "_track_playlist_song_mp3",
            idColumn = "_id",
            songIdColumn = "_id_lagu",
            playlistIdColumn = "_id_playlist",
            titleColumn = "_title",
            artistColumn = "_artist",
            pathColumn = "_download_path",
            urlColumn = "_url",
            lyricColumn = "_lirik";

    public PlaylistSongDao(Context context){
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    /**
     * Leaves context and contentResolver null, so open() and cursorToPlaylistSongs would get a
     * null context.
     */
    public PlaylistSongDao(){}

    public void open(){
        helper = new PlayerDatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    public void close(){
        if (database != null) database.close();
    }

    /**
     * The path is stored as well, but reads replace it with the path from DownloadDao.
     */
    public Long insertPlaylistSong(Song song, int playlistId){
        ContentValues values = new ContentValues();
        values.put(songIdColumn, song.getId());
        values.put(playlistIdColumn, playlistId);
        values.put(titleColumn, song.getTitle());
        values.put(artistColumn, song.getArtist());
        values.put(pathColumn, song.getPath());
        values.put(urlColumn, song.getUrl());
        values.put(lyricColumn, song.getLyric());
        return  database.insert(tableName, null, values);
    }

    /**
     * Matches both song id and playlist id, so only this playlist's copy is renamed; a negative
     * song id changes nothing.
     */
    public void updateTitle(String title, int playlistId, int songId){
        if (songId >= 0) {
            ContentValues values = new ContentValues();
            values.put(titleColumn, title);
            database.update(tableName, values, songIdColumn + "=" + songId + " AND " + playlistIdColumn + "=" + playlistId, null);
        }
    }

    /**
     * Removes every row for the song in that playlist, duplicates included; returns true if any
     * row matched.
     */
    public boolean deletePlaylistSong(int playlistId, int songId){
        return  database.delete(tableName, songIdColumn+"="+songId+" AND "+playlistIdColumn+"="+playlistId, null) > 0;
    }

    /**
     * Returns false when the playlist had no song rows.
     */
    public boolean deleteByPlaylist(int playlistId){
        return  database.delete(tableName, playlistIdColumn+"="+playlistId, null) > 0;
    }

    public ArrayList<Song> getSongsByPlaylist(int playlistId){
        String query = "SELECT * FROM "+tableName+" WHERE "+playlistIdColumn+"="+playlistId+" ORDER BY "+idColumn+" DESC";
        Cursor cursor = database.rawQuery(query,null);
        return cursorToPlaylistSongs(cursor);
    }

    /**
     * Counts by building the full Song list, so each row also costs a DownloadDao path lookup; an
     * unknown or empty playlist gives 0.
     */
    public int countSongs(int playlistId){
        String query = "SELECT * FROM "+tableName+" WHERE "+playlistIdColumn+"="+playlistId;
        Cursor cursor = database.rawQuery(query,null);
        return cursorToPlaylistSongs(cursor).size();
    }

    /**
     * One DownloadDao is opened for the loop and closed at the end.
     */
    private ArrayList<Song> cursorToPlaylistSongs(Cursor cursor){
        ArrayList<Song> songs = new ArrayList<>();
        DownloadDao dao = new DownloadDao(context);
        dao.open();
        if (cursor.moveToFirst() && cursor != null){
            do{
                Song song = new Song();
                song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
                song.setLyric(cursor.getString(cursor.getColumnIndex(lyricColumn)));
                song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
                // the path is taken from the downloads table, not from this one
                String path = dao.getPathById(song.getId());
                song.setPath(path);
                song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
                songs.add(song);
            }while (cursor.moveToNext());
            cursor.close();
        }
        dao.close();
        return songs;
    }

}
