/*
 * Holds the column and table names for the song tables that PlayerDbHelper creates. The strings
 * equal SongStore's own constants, so both sets name the same columns.
 */
package com.veltevia.lagustinkybandfull.db;

public class SongColumns {
	public static String idColumn = "_id";
	public static String songIdColumn = "_id_lagu";
	public static String titleColumn = "_title";
	public static String artistColumn = "_artist";
	public static String downloadPathColumn = "_download_path";
	public static String urlColumn = "_url";
	public static String lyricColumn ="_lirik";
	
	public static String mp3TrackTable = "_track_mp3";
}
