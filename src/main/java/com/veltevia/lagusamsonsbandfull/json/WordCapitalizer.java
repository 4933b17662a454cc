/*
 * Uppercases the first character of each word split on single spaces, leaves the other characters
 * as they are and joins the words with spaces.
 */
package com.veltevia.lagusamsonsbandfull.json;

public class WordCapitalizer {
    public static String capitalizeWords(String text) {
        String capitalizedWords = text;
        try {
            text.toLowerCase();
            String[] words = text.split(" ");
            StringBuilder builder = new StringBuilder();
            for (String word : words) {
                // An empty word, from two adjacent spaces or an empty text, makes substring throw;
                // the catch then returns the input unchanged, and a null input comes back as null.
                String firstLetter = word.substring(0, 1);
                String remainingLetters = word.substring(1);
                firstLetter = firstLetter.toUpperCase();
                builder.append(firstLetter + remainingLetters + " ");
            }
            capitalizedWords = builder.toString();
        } catch (Exception ex) {
        }
        return capitalizedWords;
    }
}
