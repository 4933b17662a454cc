/*
 * Holds the column names and one table name that PlayerDatabaseHelper uses when it builds its song
 * tables.
 */
package com.veltevia.lagukerispatihbandfull.database;

public class TrackContract {
	public static String idColumn = "_id";
	public static String songIdColumn = "_id_lagu";
	public static String titleColumn = "_title";
	public static String artistColumn = "_artist";
	public static String downloadPathColumn = "_download_path";
	public static String urlColumn = "_url";
	public static String lyricsColumn = "_lirik";
	
	public static String mp3TableName = "_track_mp3";
}
