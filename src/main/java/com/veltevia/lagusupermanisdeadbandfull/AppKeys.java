/*
 * Shared string constants, such as the bundle key for album content, plus an encoding name.
 */
package com.veltevia.lagusupermanisdeadbandfull;

public class AppKeys {
    public static String indexKey = "INDEX_KEY";
    public static String contentKey = "CONTENT_KEY";
    public static String feedKey = "FEED_KEY";
    public static String lirikKey = "LIRIKKEY_KEY";
    public static String encoding = "utf-8";
}
