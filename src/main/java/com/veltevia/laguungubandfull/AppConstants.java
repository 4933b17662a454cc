/*
 * Holds shared static strings: bundle keys, one of which AlbumListAdapter uses for album extras,
 * and a charset name.
 */
package com.veltevia.laguungubandfull;

public class AppConstants
{
    public static String indexKey = "INDEX_KEY";
    public static String contentKey = "CONTENT_KEY";
    public static String feedKey = "FEED_KEY";
    public static String lirikKey = "LIRIKKEY_KEY";

    public static String charsetName = "utf-8";
}
