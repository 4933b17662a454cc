/*
 * Public static strings shared across the app: the adapters use CONTENT_KEY as a bundle key, and
 * CHARSET names a text encoding.
 */
package com.veltevia.laguradjabandfull;

public class Constants {

	public static String INDEX_KEY = "INDEX_KEY";
	public static String CONTENT_KEY = "CONTENT_KEY";
    public static String FEED_KEY="FEED_KEY";
    public static String LIRIK_KEY="LIRIKKEY_KEY";
	public static String CHARSET = "utf-8";
	
}
