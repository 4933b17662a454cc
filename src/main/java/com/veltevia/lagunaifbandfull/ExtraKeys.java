/*
 * Static string constants shared by the app; contentKey keys the playlist that AlbumAdapter puts
 * into the album screen's bundle.
 */
package com.veltevia.lagunaifbandfull;

public class ExtraKeys {
    public static String indexKey           = "INDEX_KEY";
    public static String contentKey         = "CONTENT_KEY";
    public static String feedKey            = "FEED_KEY";
    public static String lirikKey           = "LIRIKKEY_KEY";
    public static String charsetName        = "utf-8";
}
