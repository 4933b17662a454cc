/*
 * Holds the column and table names for the song tables that PlayerOpenHelper creates. The values
 * match CurrentTrackDao's, so the names used to create the tables are the same ones read back.
 */
package com.veltevia.laguyovieandnunobandfull.database;

public class SongContract {
    static public String idColumn = "_id";
    static public String songIdColumn = "_id_lagu";
    static public String titleColumn = "_title";
    static public String artistColumn = "_artist";
    static public String downloadPathColumn = "_download_path";
    static public String urlColumn = "_url";
    static public String lyricColumn = "_lirik";
    static public String mp3TableName = "_track_mp3";
}
