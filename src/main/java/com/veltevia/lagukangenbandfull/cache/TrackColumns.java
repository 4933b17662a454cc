/*
 * Holds the column and table names that PlayerDatabaseHelper uses to build three of its tables;
 * FavoritesDatabase repeats the same column strings in its own fields.
 */
package com.veltevia.lagukangenbandfull.cache;

/**
 * Defines table and column names for the music database.
 */
public class TrackColumns {
	
	public static String idColumn				= "_id";
	public static String songIdColumn			= "_id_lagu";
	public static String titleColumn 			= "_title";
	public static String artistColumn 			= "_artist";
	public static String downloadPathColumn 	= "_download_path";
	public static String urlColumn 				= "_url";
	public static String lyricColumn 			= "_lirik";
	public static String trackTable				= "_track_mp3";

}
