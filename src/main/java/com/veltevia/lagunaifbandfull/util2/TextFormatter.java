/*
 * Lowercases the text, then uppercases the first letter of each space-separated word and adds a
 * space after every word, so "hELLO world" becomes "Hello World " with a trailing space.
 */
package com.veltevia.lagunaifbandfull.util2;

public class TextFormatter {
	public static String capitalizeWords(String str) {
        String retStr=str;
        try{
             String lowered = str.toLowerCase();
             String[] strArray = lowered.split(" ");
             StringBuilder builder = new StringBuilder();
             for (String word : strArray) {
                  // Two spaces in a row give an empty word, where substring throws; the catch then
                  // returns the input unchanged, and null input likewise comes back as null.
                  String capitalized = word.substring(0, 1).toUpperCase() + word.substring(1);
                   builder.append(capitalized+ " ");
             }
             retStr=builder.toString();
        }catch (Exception e){
        }
        return retStr;
	}
}
