/*
 * Public static string keys for intent extras and a character set name, shared by name.
 */
package com.example.mp3testingting;

public class IntentKeys {
	public static String indexKey = "INDEX_KEY";
	public static String contentKey = "CONTENT_KEY";
	public static String feedKey = "FEED_KEY";
	public static String lyricsKey = "LIRIKKEY_KEY";
	public static String charsetName = "utf-8";
}
