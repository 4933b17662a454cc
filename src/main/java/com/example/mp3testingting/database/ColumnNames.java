/*
 * Table and column name strings that PlayerDbHelper builds the song tables from; the song table
 * classes repeat these values in their own constants, so each pair must stay equal.
 */
package com.example.mp3testingting.database;

public class ColumnNames {
	public static String columnId = "_id";
	public static String columnSongId = "_id_lagu";
	public static String columnTitle = "_title";
	public static String columnArtist = "_artist";
	public static String columnDownloadPath = "_download_path";
	public static String columnUrl = "_url";
	public static String columnLyrics = "_lirik";
	public static String tableMp3 = "_track_mp3";
	
}
