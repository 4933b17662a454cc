/*
 * Capitalizes the first letter of each space-separated word and appends one space after every
 * word, so "my song" becomes "My Song ".
 */
package com.veltevia.lagupasbandfull.parser;

public class TitleCase {

    public static String toTitleCase(String subject_keyword) {

        try {
            subject_keyword.toLowerCase();
            String[] subject_split = subject_keyword.split(" ");
            StringBuilder title_case_sb = new StringBuilder();

            for (String aSubject_split : subject_split) {
                // Two adjacent spaces yield an empty piece whose substring(0, 1) throws, and the
                // catch returns the input unchanged; a null input also lands in that catch and
                // returns null.
                String first_char_capitalized = aSubject_split.substring(0, 1).toUpperCase();
                String rest_of_word = aSubject_split.substring(1);
                String fully_capitalized_string = first_char_capitalized + rest_of_word;
                title_case_sb.append(fully_capitalized_string).append(" ");

            }

            return title_case_sb.toString();
        } catch (Exception e) {
            return subject_keyword;
        }
    }
}
