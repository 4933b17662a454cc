/*
 * Public static string constants used as keys for intent and bundle extras, plus a charset name.
 */
package com.veltevia.lagupasbandfull;

public class IntentKeys {


    // KEYS
    public static String indexKey = "INDEX_KEY";
    public static String contentKey = "CONTENT_KEY";
    public static String feedKey = "FEED_KEY";
    public static String lirikKey = "LIRIKKEY_KEY";

    public static String charsetName = "utf-8";

}
