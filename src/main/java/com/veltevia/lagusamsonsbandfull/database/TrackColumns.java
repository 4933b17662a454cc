/*
 * Shared column and table names for the track-shaped tables that PlayerDatabaseHelper creates. The
 * names are spliced into CREATE TABLE statements that run only when the file is first created, so
 * changing one alters new installs only.
 */
package com.veltevia.lagusamsonsbandfull.database;

public class TrackColumns {
    public static String columnId = "_id";
    public static String columnSongId = "_id_lagu";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyrics = "_lirik";
    public static String tableTrackMp3 = "_track_mp3";
}
