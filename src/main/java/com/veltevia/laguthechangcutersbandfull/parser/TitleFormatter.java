/*
 * Lowercases a phrase, capitalizes each space-separated word and appends a space after every word,
 * so "hello WORLD" becomes "Hello World ".
 */
package com.veltevia.laguthechangcutersbandfull.parser;

public class TitleFormatter {
    public static String capitalizeWords(String phrase) {
        String str = phrase;
        try {
            str = str.toLowerCase();
            StringBuilder builder = new StringBuilder();
            String[] words = str.split(" ");
            for (String o : words) {
                String word = o;
                // An empty word, from a double space or an empty phrase, makes substring throw.
                // The catch then returns the lowercased phrase as it is, and a null phrase comes
                // back as null.
                String firstLetter = word.substring(0, 1);
                word = word.substring(1);
                firstLetter = firstLetter.toUpperCase();
                word = firstLetter + word;
                builder.append(word + " ");
            }
            str = builder.toString();
        } catch (Exception ex) {
        }

        return str;
    }
}
