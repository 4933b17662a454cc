/*
 * Lowercases a title, splits it on single spaces and capitalizes each word, adding a space after
 * each, so "mY sONG" gives "My Song ". A double or leading space makes substring throw, and then
 * the title returns unchanged.
 */
package com.veltevia.lagustinkybandfull.util;

public class TitleFormatter {
	public static String toTitleCase(String title){
		try{
			String lower = title.toLowerCase();
			String[] strArray = lower.split(" ");
			StringBuilder builder = new StringBuilder();
			for (String s : strArray) {
    			String cap = s.substring(0, 1).toUpperCase() + s.substring(1);
    			builder.append(cap + " ");
    		}
    			title = builder.toString();
    	}catch(Exception ex){
    	}
    return title;	
	}
	
	
}
