/*
 * Holds the column and table names for the track-shaped tables that PlayerDatabaseHelper creates;
 * the fields are static but not final, so reassigning one changes any SQL built afterwards.
 */
package com.veltevia.laguthechangcutersbandfull.database;

public class TrackColumns {
    static public String idColumn = "_id";
    static public String songIdColumn = "_id_lagu";
    static public String titleColumn = "_title";
    static public String artistColumn = "_artist";
    static public String downloadPathColumn = "_download_path";
    static public String urlColumn = "_url";
    static public String lyricColumn = "_lirik";
    static public String trackMp3Table = "_track_mp3";
}
