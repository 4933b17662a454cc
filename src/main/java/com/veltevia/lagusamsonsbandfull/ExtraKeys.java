/*
 * Holds string constants used as intent or bundle extra keys, plus a charset name.
 */
package com.veltevia.lagusamsonsbandfull;

public class ExtraKeys {
    public static String indexKey = "INDEX_KEY";
    public static String contentKey = "CONTENT_KEY";
    public static String feedKey = "FEED_KEY";
    public static String lirikKey = "LIRIKKEY_KEY";

    public static String charset = "utf-8";
}
