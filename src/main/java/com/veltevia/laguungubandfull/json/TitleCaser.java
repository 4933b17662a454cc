/*
 * Capitalises the first letter of each space-separated word, leaves the rest of the word
 * unchanged, and appends a space after every word, the last one included.
 */
package com.veltevia.laguungubandfull.json;

public class TitleCaser {

	public static String toTitleCase(String input) {
		try {
			input.toLowerCase();
			String[] words = input.split(" ");
			StringBuilder result = new StringBuilder();
			for (String word : words) {
				// Two adjacent spaces produce an empty word, whose substring call throws. The
				// catch then returns the input unchanged, so "a  b" stays "a  b".
				word = word.substring(0,1).toUpperCase()
						+ word.substring(1);
				result.append(word + " ");
			}
			input = result.toString();
		} catch (Exception e) {
		}
		return input;
	}

}
