/*
 * Capitalizes the first letter of each space-separated word after lower-casing the whole string.
 */
package com.veltevia.lagunoahbandfull.parsing;

public class TitleFormatter {

	
	/**
	 * "hello WORLD" becomes "Hello World ", with a trailing space. An empty word (two spaces in a
	 * row, or an empty string) makes substring throw, and null makes toLowerCase throw; in both
	 * cases the input is returned unchanged.
	 */
	public static String capitalizeWords(String s){
	     try {
	    	 String[] converter1 = s.toLowerCase().split(" ");
	    	 StringBuilder converter2 = new StringBuilder();
	 	    for (String q : converter1) {
	 	      converter2.append(q.substring(0, 1).toUpperCase() + q.substring(1) + " ");
	 	    }
	 	    s = converter2.toString();
		} catch (Exception e) {}
	    	
	    return s;
	}
	
}
