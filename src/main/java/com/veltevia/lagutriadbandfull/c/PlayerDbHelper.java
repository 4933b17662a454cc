/*
 * Creates the SQLite database "db_mp3_player" with four tables: the track table named in
 * TrackColumns, TrackStore's current-track table, SongDao's songs table and PlaylistSongDao's
 * playlist-songs table. The first three share one column layout taken from TrackColumns. The
 * playlist-songs table adds a playlist id column and takes all its names from PlaylistSongDao.
 * TrackStore opens this helper to get its writable database.
 */
package com.veltevia.lagutriadbandfull.c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDbHelper extends SQLiteOpenHelper {
	Context context;
	
	public PlayerDbHelper(Context context){
		super(context,"db_mp3_player",null,1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE  TABLE " + TrackColumns.tableTrackMp3 + "("
				+ TrackColumns.columnId + " INTEGER PRIMARY KEY,"
				+ TrackColumns.columnSongId + " INTEGER, "
				+ TrackColumns.columnTitle + " TEXT, "
				+ TrackColumns.columnArtist + " TEXT, "
				+ TrackColumns.columnLyrics + " TEXT, "
				+ TrackColumns.columnDownloadPath + " TEXT, "
				+ TrackColumns.columnUrl + " TEXT)");	
		
		// This table uses TrackColumns names, which are the same strings as TrackStore's own
		// column constants, so TrackStore's queries and inserts match it.
		db.execSQL("CREATE  TABLE " + TrackStore.tableCurrentTrack + "("
				+ TrackColumns.columnId + " INTEGER PRIMARY KEY,"
				+ TrackColumns.columnSongId + " INTEGER, "
				+ TrackColumns.columnTitle + " TEXT, "
				+ TrackColumns.columnArtist + " TEXT, "
				+ TrackColumns.columnLyrics + " TEXT, "
				+ TrackColumns.columnDownloadPath + " TEXT, "
				+ TrackColumns.columnUrl + " TEXT)");	
		
		db.execSQL("CREATE  TABLE " + SongDao.tableSongs + "("
				+ TrackColumns.columnId + " INTEGER PRIMARY KEY,"
				+ TrackColumns.columnSongId + " INTEGER, "
				+ TrackColumns.columnTitle + " TEXT, "
				+ TrackColumns.columnArtist + " TEXT, "
				+ TrackColumns.columnLyrics + " TEXT, "
				+ TrackColumns.columnDownloadPath + " TEXT, "
				+ TrackColumns.columnUrl + " TEXT)");	
		
		// Unlike the other three tables, this one stores a playlist id next to the song id, so one
		// song can appear in several playlists as separate rows.
		db.execSQL("CREATE  TABLE " + PlaylistSongDao.tablePlaylistSongs + "("
				+ PlaylistSongDao.columnId + " INTEGER PRIMARY KEY,"
				+ PlaylistSongDao.columnSongId + " INTEGER, "
				+ PlaylistSongDao.columnPlaylistId + " INTEGER, "
				+ PlaylistSongDao.columnTitle + " TEXT, "
				+ PlaylistSongDao.columnArtist + " TEXT, "
				+ PlaylistSongDao.columnLyrics + " TEXT, "
				+ PlaylistSongDao.columnDownloadPath + " TEXT, "
				+ PlaylistSongDao.columnUrl + " TEXT)");	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.tableTrackMp3);	
		onCreate(db);
	}
}
