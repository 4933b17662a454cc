/*
 * Holds the column and table names shared by the track tables that PlayerDbHelper creates.
 */
package com.veltevia.lagust12bandfull.storage;

public class TrackColumns 
{
	public static String idColumn = "_id";
	public static String songIdColumn = "_id_lagu";
	public static String titleColumn = "_title";
	public static String artistColumn = "_artist";
	public static String downloadPathColumn = "_download_path";
	public static String urlColumn = "_url";
	public static String lyricsColumn = "_lirik";
	public static String mp3TrackTable = "_track_mp3";
}
