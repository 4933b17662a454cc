/*
 * Shared string constants: data-passing key names, such as contentKey used for bundles, and the
 * utf-8 encoding name.
 */
package com.veltevia.laguthechangcutersbandfull;

public class AppKeys {
    public static String indexKey = "INDEX_KEY";
    public static String contentKey = "CONTENT_KEY";
    public static String feedKey = "FEED_KEY";
    public static String lirikKey = "LIRIKKEY_KEY";

    public static String encoding = "utf-8";
}
