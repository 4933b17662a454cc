/*
 * Shared static strings: key names, with contentKey tagging a playlist Bundle extra, and a text
 * encoding name.
 */
package com.veltevia.lagukerispatihbandfull;

public class AppConstants {

    public static String indexKey = "INDEX_KEY";

    public static String contentKey = "CONTENT_KEY";

    public static String feedKey = "FEED_KEY";

    public static String lirikKey = "LIRIKKEY_KEY";

    public static String encoding = "utf-8";
}
