/*
 * Lower-cases a string and capitalises each space-separated word, adding a space after every word,
 * so "my SONG" becomes "My Song ".
 */
package com.veltevia.laguradjabandfull.parsing;

public class TitleFormatter {

    public static String toTitleCase(String str) {
        try {
            str = str.toLowerCase();

            String[] split = str.split(" ");

            StringBuilder sb = new StringBuilder();

            for (String s : split) {
                // Two spaces in a row give an empty word, and substring then throws. The catch
                // returns the lower-cased string, and returns null for null input.
                sb.append(s.substring(0, 1).toUpperCase() + s.substring(1) + " ");
            }
            return sb.toString();
        } catch (Exception ex) {
            return str;
        }

    }


}
