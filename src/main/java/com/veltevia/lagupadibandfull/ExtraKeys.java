/*
 * Holds shared string constants: keys for intent and bundle extras, and the name of a character
 * encoding.
 */
package com.veltevia.lagupadibandfull;

public class ExtraKeys {

	public static String indexKey = "INDEX_KEY";
	public static String contentKey = "CONTENT_KEY";
	public static String feedKey = "FEED_KEY";
	public static String lirikKey = "LIRIKKEY_KEY";

	public static String encoding = "utf-8";

}
