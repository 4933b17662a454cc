/*
 * Public static string keys; AlbumPlaylistAdapter stores the tapped Playlist under contentKey in
 * the Bundle it sends.
 */
package com.veltevia.lagutriadbandfull;

public class AppKeys {

    public static String indexKey = "INDEX_KEY";

    public static String contentKey = "CONTENT_KEY";

    public static String feedKey = "FEED_KEY";

    public static String lyricKey = "LIRIKKEY_KEY";

    public static String charsetName = "utf-8";
}
