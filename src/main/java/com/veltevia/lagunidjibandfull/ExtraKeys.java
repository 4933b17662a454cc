/*
 * Holds named strings as public static fields; AlbumPlaylistAdapter uses contentKey as the bundle
 * key for the playlist it sends.
 */
package com.veltevia.lagunidjibandfull;

public class ExtraKeys {
    public static String indexKey = "INDEX_KEY";
    public static String contentKey = "CONTENT_KEY";
    public static String feedKey = "FEED_KEY";
    public static String lirikKey = "LIRIKKEY_KEY";

    public static String charset = "utf-8";

}
