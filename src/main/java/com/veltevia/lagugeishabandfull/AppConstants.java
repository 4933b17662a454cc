/*
 * Holds mutable static string keys, one of them a Bundle key used by AlbumAdapter, plus a charset
 * name.
 */
package com.veltevia.lagugeishabandfull;

public class AppConstants {

    public static String indexKey = "INDEX_KEY";

    public static String contentKey = "CONTENT_KEY";

    public static String feedKey = "FEED_KEY";

    public static String lyricsKey = "LIRIKKEY_KEY";

    public static String charsetName = "utf-8";

}
