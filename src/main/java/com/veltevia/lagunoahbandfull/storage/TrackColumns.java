/*
 * Holds the table name and column names for the track layout PlayerDbHelper builds. TrackStore
 * repeats the same column strings, so a change here must be mirrored there.
 */
package com.veltevia.lagunoahbandfull.storage;

public class TrackColumns {
	public static String ID = "_id";
	public static String TRACK_ID="_id_lagu";
	public static String TITLE="_title";
	public static String ARTIST="_artist";
	public static String DOWNLOAD_PATH="_download_path";
	public static String URL="_url";
	public static String LYRICS="_lirik";
	
	
	public static String TABLE_MP3="_track_mp3";
	
}
