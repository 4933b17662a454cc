/*
 * Holds the table name and the seven column names that PlayerDbHelper uses for its track tables.
 */
package com.veltevia.lagugeishabandfull.database;

public class Mp3TrackColumns {
    public static String idColumn = "_id", songIdColumn = "_id_lagu", titleColumn = "_title", artistColumn = "_artist",
            downloadPathColumn = "_download_path", urlColumn = "_url", lyricColumn = "_lirik";

    public static String tableName = "_track_mp3";
}
