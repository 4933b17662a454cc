/*
 * Upper-cases the first character of each space-separated word and adds a space after every word,
 * so "my song" becomes "My Song ".
 */
package com.veltevia.lagukerispatihbandfull.json;

public class TitleCaser {
	public static String capitalizeWords(String str){
	    try{
	    	str.toLowerCase();
		    String words[]=str.split(" ");
		    StringBuilder sb = new StringBuilder();
		    for(String word:words){
		        // Two spaces in a row give an empty word, which makes this throw, so the input is
		        // returned unchanged.
		        String cap = word.substring(0, 1).toUpperCase() + word.substring(1);
		        sb.append(cap+" ");
		    }
		    return sb.toString();
	    }
	    catch(Exception ex){
	        return str;
	    }
	}
}
