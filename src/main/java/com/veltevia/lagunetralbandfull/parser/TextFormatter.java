/*
 * Upper-cases the first letter of each space-separated word, so "my song" becomes "My Song " with
 * a trailing space; a doubled space yields an empty word, substring then throws, and the input is
 * returned unchanged.
 */
package com.veltevia.lagunetralbandfull.parser;

public class TextFormatter {
    public static String capitalizeWords(String str) {
        try {
            str.toLowerCase();
            StringBuilder builder = new StringBuilder();
            for (String name : str.split(" ")) {
                builder.append(name.substring(0, 1).toUpperCase() + name.substring(1) + " ");
            }
            return builder.toString();
        } catch (Exception e) {
            return str;
        }
    }
}
