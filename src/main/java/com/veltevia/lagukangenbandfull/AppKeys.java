/*
 * Public static string constants for keys and an encoding name; AlbumPlaylistAdapter uses
 * CONTENT_KEY as a bundle key.
 */
package com.veltevia.lagukangenbandfull;

public class AppKeys {
    public static String INDEX_KEY = "INDEX_KEY";
    public static String CONTENT_KEY = "CONTENT_KEY";
    public static String FEED_KEY = "FEED_KEY";
    public static String LIRIKKEY_KEY = "LIRIKKEY_KEY";
    public static String ENCODING = "utf-8";
}
