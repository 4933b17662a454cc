package com.veltevia.lagunetralbandfull;

/**
 * Static keys for intent extras and the charset name.
 */
public class ExtraKeys
{
    /**
     * Every key is a mutable static field, so any reassignment changes the key for every reader
     * and writer of the extra.
     */
    public static String indexKey="INDEX_KEY";
    public static String contentKey = "CONTENT_KEY";
    public static String feedKey = "FEED_KEY";
    public static String lirikKey = "LIRIKKEY_KEY";
    public static String charsetName = "utf-8";
}
