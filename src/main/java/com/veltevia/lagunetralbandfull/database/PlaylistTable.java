/*
 * Keeps the list of playlists, with id and title, in a database reached through PlaylistDbHelper,
 * separate from the helper that the song tables use. open must run before any read or write, and
 * close releases the connection. getAllPlaylists turns each row into a PlaylistSummary whose count
 * comes from PlaylistSongTable.countSongs, so the count is worked out from the song rows at read
 * time.
 */
package com.veltevia.lagunetralbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.lagunetralbandfull.model.PlaylistSummary;

import java.util.ArrayList;

public class PlaylistTable {

    public static String idColumn="_id";
    public static String titleColumn="_title";
    public static String countColumn="_count";
    public static String tableName="_track_playlists";



    PlaylistDbHelper dbHelper;
    SQLiteDatabase database;
    Context context;
    ContentResolver resolver;


    public PlaylistTable(Context context){
        this.context=context;
        resolver=context.getContentResolver();
    }



    /**
     * Opens one PlaylistSongTable for the whole pass and counts each playlist's songs through it.
     * The stored countColumn is never read here, and an empty cursor gives an empty list.
     */
    private ArrayList<PlaylistSummary> readPlaylists(Cursor cursor){

        PlaylistSongTable playlistSongTable =new PlaylistSongTable(context);
        playlistSongTable.open();

        ArrayList<PlaylistSummary> playlists=new ArrayList<>();
        if (cursor.moveToFirst()  && cursor!=null) {

            do {
                PlaylistSummary playlist=new PlaylistSummary();
                int idd=cursor.getInt(cursor.getColumnIndex(idColumn));
                String titlee=cursor.getString(cursor.getColumnIndex(titleColumn));
                int countt= playlistSongTable.countSongs(idd);
                Log.d("tess",String.valueOf(cursor.getPosition()));
                playlist.set(idd,titlee,countt);

                playlists.add(playlist);
            }while (cursor.moveToNext());
            cursor.close();

        }
        playlistSongTable.close();
        return playlists;

    }



    public Long insertPlaylist(String title){

        ContentValues  values=new ContentValues();
        values.put(titleColumn,title);
        // Count starts at 0 and is not changed by any method here.
        values.put(countColumn,0);
        return database.insert(tableName,null,values);

    }

    public void open(){
        dbHelper=new PlaylistDbHelper(context);
        database=dbHelper.getWritableDatabase();
    }


    public void renamePlaylist(String title,int tempPlaylistId){
        // Negative ids leave the table untouched.
        if (tempPlaylistId>=0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(titleColumn, title);
            database.update(tableName, contentValues, idColumn + "=" + tempPlaylistId, null);
        }
    }



    public boolean deletePlaylist(int id_playlist){
        // Removes only the playlist row; its song rows stay until
        // PlaylistSongTable.deleteByPlaylist is called for the same id.
        return database.delete(tableName, idColumn+"="+id_playlist, null) > 0;
    }


    public ArrayList<PlaylistSummary> getAllPlaylists(){
        // Higher ids come first, the same order getPlaylistSongs uses for songs.
        String selectQuery = "SELECT * FROM " + tableName+" ORDER BY "+idColumn+" DESC";
        Cursor cursor = database.rawQuery(selectQuery, null);

        return readPlaylists(cursor);
    }



    public void close(){
        if (database!=null) {
            database.close();
        }
    }

}
