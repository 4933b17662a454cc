/*
 * Holds the table and column names PlayerDatabaseHelper uses for its track tables; TrackStore
 * repeats the same column strings.
 */
package com.veltevia.lagunidjibandfull.database;

public class TrackColumns {
    public static String columnId = "_id";
    public static String columnSongId = "_id_lagu";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyrics = "_lirik";
    public static String mp3Table = "_track_mp3";
}
