/*
 * Upper-cases the first letter of each space-separated word and leaves the other letters as given.
 */
package com.example.mp3testingting.helper;

public class TextFormatter {

    /**
     * Each word gets a trailing space, so "my song" becomes "My Song ". An empty word, from empty
     * input or two spaces in a row, makes substring throw, and the input is returned unchanged.
     */
    public static String toTitleCase(String input) {
        try {
            String titleCase = "";
            input.toLowerCase();
            String[] words = input.split(" ");
            StringBuilder sb = new StringBuilder();
            for (String w : words) {
                String first = w.substring(0, 1).toUpperCase();
                String rest = w.substring(1);
                sb.append(first + rest + " ");
            }
            titleCase = sb.toString();
            return titleCase;
        } catch (Exception e) {
            return input;
        }

    }
}
