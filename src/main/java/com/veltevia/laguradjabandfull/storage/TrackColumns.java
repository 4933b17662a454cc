/*
 * Table and column names for the track tables that PlayerDbHelper creates; the column strings are
 * also used for the current-track and downloaded-song tables.
 */
package com.veltevia.laguradjabandfull.storage;

public class TrackColumns {

    public static String ID_COLUMN = "_id";
    public static String SONG_ID_COLUMN = "_id_lagu";
    public static String TITLE_COLUMN = "_title";
    public static String ARTIST_COLUMN = "_artist";
    public static String PATH_COLUMN = "_download_path";
    public static String URL_COLUMN = "_url";
    public static String LYRIC_COLUMN = "_lirik";

    public static String TABLE_NAME = "_track_mp3";
}
