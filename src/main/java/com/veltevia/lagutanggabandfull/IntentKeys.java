/*
 * Holds static string keys for intent and bundle extras, plus a charset name, as shared constants.
 */
package com.veltevia.lagutanggabandfull;

public class IntentKeys {
    public static String indexKey = "INDEX_KEY";
    public static String contentKey = "CONTENT_KEY";
    public static String feedKey = "FEED_KEY";
    public static String lirikKey = "LIRIKKEY_KEY";
    public static String charset = "utf-8";
}
