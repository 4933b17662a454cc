/*
 * Uppercases the first character of each space-separated word and adds a space after each word, so
 * "ab cd" becomes "Ab Cd "; on any exception the input is returned unchanged.
 */
package com.veltevia.lagusheilaon7bandfull.ads;

public class TextFormatter {
    public static String capitalizeWords(String str){
        try {
            str.toLowerCase();
            String[] awords = str.split(" ");
            StringBuilder sb = new StringBuilder();
            for (String w : awords)
                sb.append(w.substring(0, 1).toUpperCase() + w.substring(1)
                        + " ");
            str = sb.toString();
        }catch (Exception e){}
        return str;
    }
}
