/*
 * Opens the "db_mp3_player" database at version 1 and creates its four tables on first use. The
 * mp3, current and downloaded tables share seven columns named in ColumnNames. The playlist-song
 * table takes its names from PlaylistSongDao and adds a playlist id. CurrentSongTable and
 * DownloadedSongTable read these tables through their own column constants, which hold the same
 * strings.
 */
package com.example.mp3testingting.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDbHelper extends SQLiteOpenHelper {

	Context context;
	public PlayerDbHelper(Context context) {
		super(context, "db_mp3_player", null, 1);
		this.context = context;
	}

	/**
	 * Each _id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert gives no value, and the
	 * table classes sort by it to find the newest row.
	 */
	@Override//this method will run only once
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
				"CREATE  TABLE " + ColumnNames.tableMp3 + 
				"(" + 
					ColumnNames.columnId + " INTEGER PRIMARY KEY," + 
					ColumnNames.columnSongId + " INTEGER, " +
					ColumnNames.columnTitle + " TEXT, " +
					ColumnNames.columnArtist + " TEXT, " +
					ColumnNames.columnLyrics + " TEXT, " +
					ColumnNames.columnDownloadPath + " TEXT, " +
					ColumnNames.columnUrl + " TEXT" +
				")"
		);
		db.execSQL(
				"CREATE  TABLE " + CurrentSongTable.tableCurrent + 
				"(" + 
					ColumnNames.columnId + " INTEGER PRIMARY KEY," + 
					ColumnNames.columnSongId + " INTEGER, " +
					ColumnNames.columnTitle + " TEXT, " +
					ColumnNames.columnArtist + " TEXT, " +
					ColumnNames.columnLyrics + " TEXT, " +
					ColumnNames.columnDownloadPath + " TEXT, " +
					ColumnNames.columnUrl + " TEXT" +
				")"
		);
		db.execSQL(
				"CREATE  TABLE " + DownloadedSongTable.tableDownloaded + 
				"(" + 
					ColumnNames.columnId + " INTEGER PRIMARY KEY," + 
					ColumnNames.columnSongId + " INTEGER, " +
					ColumnNames.columnTitle + " TEXT, " +
					ColumnNames.columnArtist + " TEXT, " +
					ColumnNames.columnLyrics + " TEXT, " +
					ColumnNames.columnDownloadPath + " TEXT, " +
					ColumnNames.columnUrl + " TEXT" +
				")"
		);
		db.execSQL(
				"CREATE  TABLE " + PlaylistSongDao.tableName + 
				"(" + 
					PlaylistSongDao.idColumn + " INTEGER PRIMARY KEY," + 
					PlaylistSongDao.songIdColumn + " INTEGER, " +
					PlaylistSongDao.playlistIdColumn + " INTEGER, " +
					PlaylistSongDao.titleColumn + " TEXT, " +
					PlaylistSongDao.artistColumn + " TEXT, " +
					PlaylistSongDao.lyricsColumn + " TEXT, " +
					PlaylistSongDao.downloadPathColumn + " TEXT, " +
					PlaylistSongDao.urlColumn + " TEXT" +
				")"
		);
	}
	
	/**
	 * Runs only when the version passed in the constructor is raised above the one stored in the
	 * database file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade drops all four tables, and onCreate then creates them again.
		db.execSQL("DROP TABLE IF EXISTS " + ColumnNames.tableMp3);
		db.execSQL("DROP TABLE IF EXISTS " + CurrentSongTable.tableCurrent);
		db.execSQL("DROP TABLE IF EXISTS " + DownloadedSongTable.tableDownloaded);
		db.execSQL("DROP TABLE IF EXISTS " + PlaylistSongDao.tableName);
		onCreate(db);
	}
}
