package com.veltevia.lagust12bandfull.ads;

/**
 * Title-casing helper for parsed song titles.
 */
public class TitleFormatter {

	/**
	 * Take the first character of each word and uppercase it
	 */
	public static String capitalizeWords(String str) {
		try {
			// The result is discarded, so letters after the first keep their original case.
			str.toLowerCase();
			String[] strArray = str.split(" ");
			StringBuilder sb = new StringBuilder();
			for (String s : strArray) {
				s = s.substring(0, 1).toUpperCase() + s.substring(1);
				sb.append(s + " ");
			}
			return sb.toString();
		} catch (Exception e) {
			return str;
		}
	}
}
