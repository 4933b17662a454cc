/*
 * Opens the "db_mp3_player" SQLite database at version 1 and creates four tables: the track table,
 * the current-track table used by TrackDao, the table named by SongDao, and the playlist-song
 * table named by PlaylistSongDao. The first three share one seven-column layout with names from
 * TrackColumns. The playlist-song table uses PlaylistSongDao's names and adds a playlist id
 * column.
 */
package com.veltevia.laguwayangfull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDbHelper extends SQLiteOpenHelper {

	Context context;
	
	public PlayerDbHelper(Context context) {
		super(context, "db_mp3_player", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE  TABLE "+TrackColumns.trackTable + "("+
				TrackColumns.idColumn + " INTEGER PRIMARY KEY," +
				TrackColumns.trackIdColumn + " INTEGER, "+
				TrackColumns.titleColumn + " TEXT, "+
				TrackColumns.artistColumn + " TEXT, "+
				TrackColumns.lyricsColumn + " TEXT, "+
				TrackColumns.downloadPathColumn + " TEXT, "+
				TrackColumns.urlColumn + " TEXT)"
		);
		// TrackDao queries this table through its own copies of the column names, which must stay
		// equal to those in TrackColumns.
		db.execSQL("CREATE  TABLE "+TrackDao.currentTrackTable + "("+
				TrackColumns.idColumn + " INTEGER PRIMARY KEY," +
				TrackColumns.trackIdColumn + " INTEGER, "+
				TrackColumns.titleColumn + " TEXT, "+
				TrackColumns.artistColumn + " TEXT, "+
				TrackColumns.lyricsColumn + " TEXT, "+
				TrackColumns.downloadPathColumn + " TEXT, "+
				TrackColumns.urlColumn + " TEXT)"
		);
		db.execSQL("CREATE  TABLE "+SongDao.TABLE_NAME + "("+
				TrackColumns.idColumn + " INTEGER PRIMARY KEY," +
				TrackColumns.trackIdColumn + " INTEGER, "+
				TrackColumns.titleColumn + " TEXT, "+
				TrackColumns.artistColumn + " TEXT, "+
				TrackColumns.lyricsColumn + " TEXT, "+
				TrackColumns.downloadPathColumn + " TEXT, "+
				TrackColumns.urlColumn + " TEXT)"
		);
		// Same song fields as the tables above, plus a PLAYLIST_ID column.
		db.execSQL("CREATE  TABLE "+PlaylistSongDao.TABLE_NAME + "("+
				PlaylistSongDao.ID + " INTEGER PRIMARY KEY," +
				PlaylistSongDao.SONG_ID + " INTEGER, "+
				PlaylistSongDao.PLAYLIST_ID + " INTEGER, "+
				PlaylistSongDao.TITLE + " TEXT, "+
				PlaylistSongDao.ARTIST + " TEXT, "+
				PlaylistSongDao.LYRICS + " TEXT, "+
				PlaylistSongDao.DOWNLOAD_PATH + " TEXT, "+
				PlaylistSongDao.URL + " TEXT)"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+TrackColumns.trackTable);
		onCreate(db);
	}

}
