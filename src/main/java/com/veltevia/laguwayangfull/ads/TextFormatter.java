/*
 * Title-cases text: lowercases it, then upper-cases the first letter of each space-separated word.
 */
package com.veltevia.laguwayangfull.ads;

public class TextFormatter {
	/**
	 * Each word is followed by a space, so "hello world" returns "Hello World ". An empty word,
	 * which comes from an empty string or from a leading or doubled space, throws inside the try,
	 * and the lowercased text is returned as it is. Null input returns null.
	 */
	public static String capitalizeWords(String text) {
		try {
			text = text.toLowerCase();

			String[] words = text.split(" ");
			StringBuilder buff = new StringBuilder();
			String cap;
			for (int i = 0; i < words.length; i++) {
				cap = words[i].substring(0, 1).toUpperCase()
						+ words[i].substring(1);
				buff.append(cap + " ");
			}

			text = buff.toString();
		} catch (Exception e) {

		}
		return text;
	}
}
