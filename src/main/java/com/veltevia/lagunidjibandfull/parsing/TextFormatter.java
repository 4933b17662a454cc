/*
 * Upper-cases the first letter of each space-separated word and leaves the rest of each word as
 * given.
 */
package com.veltevia.lagunidjibandfull.parsing;

public class TextFormatter {
    public TextFormatter() {
    }

    public static String capitalizeWords(String words) {
        try {
            words.toLowerCase();
            String[] strings = words.split(" ");
            StringBuilder builder = new StringBuilder();
            for (String string : strings) {
                // Each word gains a trailing space. An empty word from doubled spaces, or null
                // input, throws, and the catch returns the input unchanged.
                String capitalizedWord = string.substring(0, 1).toUpperCase() +
                        string.substring(1);
                builder.append(capitalizedWord + " ");
            }
            words = builder.toString();

        } catch (Exception e) {
        }

        return words;
    }
}
