/*
 * Holds the column names for the track tables that PlayerDbHelper creates, plus the _track_mp3
 * table name; TrackStore declares the same strings separately, so a rename has to change both.
 */
package com.veltevia.lagunetralbandfull.database;

public class TrackColumns {
    public static String ColumnId = "_id";
    public static String ColumnSongId = "_id_lagu";
    public static String ColumnTitle = "_title";
    public static String ColumnArtist = "_artist";
    public static String ColumnDownloadPath = "_download_path";
    public static String ColumnUrl = "_url";
    public static String ColumnLyric = "_lirik";
    public static String TableTrackMp3 = "_track_mp3";
}
