/*
 * Creates the SQLite database "db_mp3_player" with four tables in one onCreate. Three of them
 * (TrackColumns.TABLE_MP3, TrackStore.TABLE_CURRENT and SongDb.table) share one seven-column track
 * layout named by TrackColumns. The fourth, named by PlaylistSongDb, adds a playlist id to that
 * layout. Code reading these tables must use column names equal to the TrackColumns values.
 */
package com.veltevia.lagunoahbandfull.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDbHelper extends SQLiteOpenHelper {

	Context context;
	public PlayerDbHelper(Context context) {
		super(context, "db_mp3_player", null, 1);
		this.context=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// _id is INTEGER PRIMARY KEY, so SQLite assigns it on insert; TRACK_ID holds the song's
		// own id.
		db.execSQL("CREATE  TABLE "+TrackColumns.TABLE_MP3+"("
				+TrackColumns.ID+" INTEGER PRIMARY KEY,"
				+TrackColumns.TRACK_ID+" INTEGER, "
				+TrackColumns.TITLE+" TEXT, "
				+TrackColumns.ARTIST+" TEXT, "
				+TrackColumns.LYRICS+" TEXT, "
				+TrackColumns.DOWNLOAD_PATH+" TEXT, "
				+TrackColumns.URL+" TEXT)");
		
		db.execSQL("CREATE  TABLE "+TrackStore.TABLE_CURRENT+"("
				+TrackColumns.ID+" INTEGER PRIMARY KEY,"
				+TrackColumns.TRACK_ID+" INTEGER, "
				+TrackColumns.TITLE+" TEXT, "
				+TrackColumns.ARTIST+" TEXT, "
				+TrackColumns.LYRICS+" TEXT, "
				+TrackColumns.DOWNLOAD_PATH+" TEXT, "
				+TrackColumns.URL+" TEXT)");
		
		// SongDb's table has the same columns as the two track tables above.
		db.execSQL("CREATE  TABLE "+SongDb.table+"("
				+TrackColumns.ID+" INTEGER PRIMARY KEY,"
				+TrackColumns.TRACK_ID+" INTEGER, "
				+TrackColumns.TITLE+" TEXT, "
				+TrackColumns.ARTIST+" TEXT, "
				+TrackColumns.LYRICS+" TEXT, "
				+TrackColumns.DOWNLOAD_PATH+" TEXT, "
				+TrackColumns.URL+" TEXT)");
		
		// Column names here come from PlaylistSongDb rather than TrackColumns, plus a playlist id
		// column.
		db.execSQL("CREATE  TABLE "+PlaylistSongDb.table+"("
				+PlaylistSongDb.idColumn+" INTEGER PRIMARY KEY,"
				+PlaylistSongDb.songIdColumn+" INTEGER, "
				+PlaylistSongDb.playlistIdColumn+" INTEGER, "
				+PlaylistSongDb.titleColumn+" TEXT, "
				+PlaylistSongDb.artistColumn+" TEXT, "
				+PlaylistSongDb.lyricsColumn+" TEXT, "
				+PlaylistSongDb.downloadPathColumn+" TEXT, "
				+PlaylistSongDb.urlColumn+" TEXT)");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TrackColumns.TABLE_MP3);
		onCreate(db);
	}

}
