/*
 * Upper-cases the first letter of each space-separated word and appends one space after every
 * word, so "a b" becomes "A B " with a trailing space.
 */
package com.veltevia.laguyovieandnunobandfull.util;

public class TextFormatter {

    public static String capitalizeWords(String namaLagu) {
        try {
            namaLagu.toLowerCase();
            String[] kata = namaLagu.split(" ");
            StringBuilder sb = new StringBuilder();

            for (String k: kata) {
                // An empty word, such as the one between two spaces in "a  b", makes substring(0,
                // 1) throw. The catch then returns the input unchanged.
                String kapital = k.substring(0, 1).toUpperCase() + k.substring(1);
                sb.append(kapital + " ");
            }

            namaLagu = sb.toString();

        } catch (Exception ignored) {
        }

        return namaLagu;
    }

}
