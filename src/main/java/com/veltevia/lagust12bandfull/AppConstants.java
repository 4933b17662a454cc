/*
 * Shared static string keys, such as contentKey used for Bundle extras, plus a charset name.
 */
package com.veltevia.lagust12bandfull;

public class AppConstants {
    public static String indexKey = "INDEX_KEY";
    public static String contentKey = "CONTENT_KEY";
    public static String feedKey = "FEED_KEY";
    public static String lyricsKey = "LIRIKKEY_KEY";
    public static String charsetName = "utf-8";
}
