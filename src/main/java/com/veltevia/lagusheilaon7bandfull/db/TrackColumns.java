/*
 * Table and column names for PlayerDbHelper's three track-shaped tables; TrackDao keeps equal
 * copies of the column names, and trackTable here names "_track_mp3".
 */
package com.veltevia.lagusheilaon7bandfull.db;

public class TrackColumns {
    public static String idColumn = "_id";
    public static String trackIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricColumn = "_lirik";
    public static String trackTable = "_track_mp3";
}
