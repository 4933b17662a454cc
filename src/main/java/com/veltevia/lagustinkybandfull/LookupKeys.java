/*
 * Shared static strings: data keys (contentKey labels the playlist extra sent by AlbumListAdapter)
 * and a charset name.
 */
package com.veltevia.lagustinkybandfull;

public class LookupKeys {
	
	
	public static String	indexKey		= "INDEX_KEY";

	public static String	contentKey		= "CONTENT_KEY";
	
	public static String	feedKey			= "FEED_KEY";
	
	public static String	lirikKey		= "LIRIKKEY_KEY";
	
	public static String	charsetName		= "utf-8";
	
	

}
