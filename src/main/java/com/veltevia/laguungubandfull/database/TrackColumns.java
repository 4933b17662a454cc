/*
 * Holds the table and column names shared by the track, current-track and song tables that
 * PlayerDbHelper creates; TrackDao declares the same column strings itself.
 */
package com.veltevia.laguungubandfull.database;

public class TrackColumns {
	public static String idColumn="_id";
	public static String trackIdColumn="_id_lagu";
	public static String titleColumn="_title";
	public static String artistColumn="_artist";
	public static String downloadPathColumn = "_download_path";
	public static String urlColumn = "_url";
	public static String lyricsColumn = "_lirik";

	public static String trackTable = "_track_mp3";
}
