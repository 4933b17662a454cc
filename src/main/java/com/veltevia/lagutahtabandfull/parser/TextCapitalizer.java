/*
 * Upper-cases the first letter of each space-separated word and leaves the rest of each word as it
 * is.
 */
package com.veltevia.lagutahtabandfull.parser;

public class TextCapitalizer {

    public static String capitalizeWords(String values) {
        try {
            values.toLowerCase();
            String[] word = values.split(" ");
            String Words = null;
            StringBuilder builder = new StringBuilder();
            for (String i : word) {
                // Every word gets a trailing space, so "hello world" returns "Hello World "; an
                // empty word from a double or leading space, or an empty input, makes substring
                // throw, and the input then comes back unchanged.
                String capitalizeWords = i.substring(0, 1).toUpperCase() + i.substring(1);
                builder.append(capitalizeWords + " ");
            }
            Words = builder.toString();
            values = Words;
        } catch (Exception e) {

        }
        return values;
    }
}
