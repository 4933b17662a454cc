/*
 * Holds shared mutable string keys, set once in the static block; contentKey names the bundle
 * entry that carries a tapped playlist to ListAlbumPlaylist_Activity.
 */
package com.veltevia.lagusheilaon7bandfull;

public class IntentKeys {
    public static String indexKey;
    public static String contentKey;
    public static String feedKey;
    public static String lyricsKey;
    public static String charsetName;

    static {
        indexKey = "INDEX_KEY";
        contentKey = "CONTENT_KEY";
        feedKey = "FEED_KEY";
        lyricsKey = "LIRIKKEY_KEY";
        charsetName = "utf-8";
    }

    public IntentKeys() {
    }
}
