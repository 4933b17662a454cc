/*
 * Capitalizes the first character of each space-separated word, leaves other letters as they are,
 * and joins the words with a space after each, including the last, so "lagu satu" becomes "Lagu
 * Satu ".
 */
package com.veltevia.lagukangenbandfull.util;

public class QueryEncoder {
	public static String toTitleCase(String s) {
	    
		// An empty word, as from a leading or doubled space or an empty string, makes substring
		// throw, and the input comes back unchanged; null also comes back as null.
		try {
			
			s.toLowerCase();
			final String ACTIONABLE_DELIMITERS = " ";

		    StringBuilder sb = new StringBuilder();
		    
			String[] swords = s.split(" ");
		    for(String k : swords){
		    	String kfl = k.substring(0, 1);
		    	String kr = kfl.toUpperCase() + k.substring(1);
		    	
		    	sb.append(kr + ACTIONABLE_DELIMITERS);
		    }
		    
		    s = sb.toString();
	    } catch(Exception cnk) {
	    	
	    }
	    
	    return s;
	}
}
