/*
 * Lowercases text and capitalizes each space-separated word.
 */
package com.veltevia.lagupadibandfull.parser;

public class TitleFormatter {
    public static String toTitleCase(String text) {
        try {
            String[] words = text.toLowerCase().split(" ");
            StringBuilder ret = new StringBuilder();
            for (String word : words) {
                // Every word gets a trailing space, so "hi yo" gives "Hi Yo "; an empty word from
                // two spaces throws here, returning the input unchanged.
                String capitalizeWord = word.substring(0, 1).toUpperCase()
                        + word.substring(1);
                ret.append(capitalizeWord + " ");
            }
            text = ret.toString();
        }catch (Exception e){
        }

        return text;
    }
}
