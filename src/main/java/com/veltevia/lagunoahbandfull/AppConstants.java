/*
 * Shared string constants: key names, of which contentKey tags a bundle extra, plus a charset
 * name.
 */
package com.veltevia.lagunoahbandfull;

public class AppConstants {
    public static String indexKey ="INDEX_KEY";
    public static String contentKey ="CONTENT_KEY";
    public static String feedKey ="FEED_KEY";
    public static String lirikKey ="LIRIKKEY_KEY";

    public static String charsetName ="utf-8";
}
