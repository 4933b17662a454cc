/*
 * Capitalizes the first letter of each space-separated word in a title.
 */
package com.veltevia.lagugeishabandfull.parsing;

public class TitleFormatter {
    public static String capitalizeWords(String title) {
        try {
            title.toLowerCase();
            String[] words = title.split(" ");
            StringBuilder sb = new StringBuilder();
            for (String word : words) {
                // Each word is followed by a space, so "my song" returns "My Song ". An empty
                // word, as produced by a double space, makes substring throw, and the input is
                // then returned unchanged.
                String cap = word.substring(0, 1).toUpperCase() + word.substring(1);
                sb.append(cap + " ");
            }
            return sb.toString();
        } catch (Exception e) {

        }
        return title;
    }
}
