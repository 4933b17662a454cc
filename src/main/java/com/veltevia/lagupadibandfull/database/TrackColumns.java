/*
 * Holds the table and column names PlayerDatabaseHelper uses to create its song tables; the column
 * strings equal TrackStore's own constants.
 */
package com.veltevia.lagupadibandfull.database;

public class TrackColumns {
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";
    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricsColumn = "_lirik";
    public static String trackMp3Table = "_track_mp3";
}
