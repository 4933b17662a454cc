/*
 * Public static, non-final strings shared across the app: extra key names and a text encoding
 * name.
 */
package com.veltevia.laguwayangfull;

public class IntentKeys {
    public static String indexKey = "INDEX_KEY";
    public static String contentKey = "CONTENT_KEY";
    public static String feedKey = "FEED_KEY";
    public static String lirikKey = "LIRIKKEY_KEY";
    public static String encoding = "utf-8";
}
