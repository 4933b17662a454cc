/*
 * Capitalises the first letter of each space-separated word and appends a space after every word,
 * so "my song" becomes "My Song ".
 */
package com.veltevia.lagutanggabandfull.ads;

public class TitleFormatter {

    public static String toTitleCase(String str) {
        try {
            str.toLowerCase();
            String[] words = str.split(" ");
            StringBuilder ret = new StringBuilder();
            for (String word : words) {
                String first = word.substring(0, 1);
                String afterFirst = word.substring(1);
                ret.append(first.toUpperCase() + afterFirst + " ");
            }
            return ret.toString();
        }catch (Exception e){
            return str;
        }
    }
}
