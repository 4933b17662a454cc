/*
 * String constants shared across screens, such as contentKey, the bundle key that
 * AlbumPlaylistAdapter uses to send a Playlist onward.
 */
package com.veltevia.laguyovieandnunobandfull;

public class Constants {

    public static String indexKey = "INDEX_KEY";
    public static String contentKey = "CONTENT_KEY";
    public static String feedKey = "FEED_KEY";
    public static String lirikKey = "LIRIKKEY_KEY";
    public static String charset = "utf-8";

}
