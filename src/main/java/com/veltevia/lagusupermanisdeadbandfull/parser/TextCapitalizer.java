/*
 * Lowercases the text and uppercases the first letter of each space-separated word, adding a space
 * after every word, so "hello WORLD" becomes "Hello World " with a trailing space.
 */
package com.veltevia.lagusupermanisdeadbandfull.parser;

public class TextCapitalizer {
    public static String capitalizeWords(String text) {
        try {
            text = text.toLowerCase();
            String[] parts = text.split(" ");
            StringBuilder sb = new StringBuilder();
            for (String part : parts) {
                // An empty word from two adjacent spaces makes substring throw, so the catch
                // returns the lowercased text uncapitalized; a null input comes back as null.
                String capitalizedWord = part.substring(0, 1).toUpperCase() + part.substring(1);
                sb.append(capitalizedWord + " ");
            }
            text = sb.toString();
        } catch (Exception e) {

        }
        return text;
    }
}
