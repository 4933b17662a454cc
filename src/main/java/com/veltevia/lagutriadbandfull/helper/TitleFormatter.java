/*
 * Capitalizes the first letter of each space-separated word and adds a space after every word, so
 * "my song" becomes "My Song " with a trailing space.
 */
package com.veltevia.lagutriadbandfull.helper;

public class TitleFormatter { 
	
	public static String toTitleCase(String str) {

	    try{
	    	str.toLowerCase();
	        String[] words = str.split(" ");
	        StringBuilder ret = new StringBuilder();
	        for (String word : words) {
	            // An empty word, as produced by two spaces in a row, makes substring(0, 1) throw,
	            // and the catch then returns the input unchanged. A null input is returned the
	            // same way.
	            ret.append(word.substring(0, 1).toUpperCase());
	            ret.append(word.substring(1));
	            ret.append(" ");
	            }
	            return ret.toString();
	        }catch(Exception e){
	            return str;
	            }
	}
}
