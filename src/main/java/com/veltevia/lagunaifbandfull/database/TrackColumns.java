/*
 * Holds the column names and the "_track_mp3" table name that PlayerDatabaseHelper uses to build
 * its song tables.
 */
package com.veltevia.lagunaifbandfull.database;

public class TrackColumns {
    public static String idColumn = "_id";
    public static String songIdColumn = "_id_lagu";
    public static String titleColumn = "_title";
    public static String artistColumn = "_artist";

    public static String downloadPathColumn = "_download_path";
    public static String urlColumn = "_url";
    public static String lyricColumn = "_lirik";
    public static String tableName = "_track_mp3";

}
