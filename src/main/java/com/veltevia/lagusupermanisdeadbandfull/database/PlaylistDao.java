/*
 * Creates, renames, deletes and lists playlists in a table opened through PlaylistDatabaseHelper,
 * and open() must run first. When listing, each playlist's song count is computed live through
 * PlaylistSongDao, which has its own connection. The stored count column is not used for this:
 * insert sets it to 0 and nothing here changes it.
 */
package com.veltevia.lagusupermanisdeadbandfull.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltevia.lagusupermanisdeadbandfull.model.PlaylistEntry;

import java.util.ArrayList;

public class PlaylistDao {
    public static String ID_COLUMN = "_id";
    public static String TITLE_COLUMN = "_title";
    public static String COUNT_COLUMN = "_count";
    public static String TABLE_NAME = "_track_playlists";
    SQLiteDatabase database;
    PlaylistDatabaseHelper dbHelper;
    Context context;
    ContentResolver resolver;
    public PlaylistDao(Context context){
        this.context = context;
        resolver = this.context.getContentResolver();
    }

    /**
     * Opens one PlaylistSongDao for the whole pass and closes it at the end, so every row's count
     * uses the same connection. Each entry gets the row's id and title plus the live count through
     * update().
     */
    private ArrayList<PlaylistEntry> readPlaylists(Cursor cursor){
        PlaylistSongDao playlistSongDao = new PlaylistSongDao(context);
        playlistSongDao.open();
        ArrayList<PlaylistEntry> list = new ArrayList<>();

        if (cursor.moveToFirst() && cursor != null){
            do {

                PlaylistEntry playlistEntry = new PlaylistEntry();
                int playlistId = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
                String playlistTitle = cursor.getString(cursor.getColumnIndex(TITLE_COLUMN));
                int playlistCount = playlistSongDao.countInPlaylist(playlistId);

                Log.d("tess",String.valueOf(cursor.getPosition()));


                playlistEntry.update(playlistId,playlistTitle,playlistCount);

                list.add(playlistEntry);
            } while (cursor.moveToNext());
            cursor.close();
        }

        playlistSongDao.close();
        return list;
    }
    public Long insert(String title){
        ContentValues content = new ContentValues();
        content.put(TITLE_COLUMN,title);
        // Starts at 0; readPlaylists reads the count from PlaylistSongDao instead of this column.
        content.put(COUNT_COLUMN,0);

        return database.insert(TABLE_NAME, null, content);
    }

    public void open(){
        dbHelper = new PlaylistDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }
    public void updateTitle(String newTitle, int playlistId){
        // Negative ids are skipped and no update runs.
        if (playlistId >= 0) {
            ContentValues content = new ContentValues();
            content.put(TITLE_COLUMN,newTitle);
            database.update(TABLE_NAME, content, ID_COLUMN + "="+  playlistId, null);
        }
    }
    public boolean delete(int playlistId){
        // Removes only the playlist row; its song rows stay until
        // PlaylistSongDao.deleteFromPlaylist removes them.
        return database.delete(TABLE_NAME, ID_COLUMN + "=" + playlistId, null)>0;
    }


    public ArrayList<PlaylistEntry> getAll() {
        String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + ID_COLUMN +" DESC";
        Cursor cursor = database.rawQuery(query, null);
        return readPlaylists(cursor);
    }

    public void close(){
        if (database != null) database.close();
    }
}
