/*
 * Checks the running app's package name by building a string from its first six characters, the
 * decrypted key, its last five characters and suffixPart, and comparing that string exactly with
 * CipherKeys.expectedPackageKey.
 */
package com.veltevia.laguthechangcutersbandfull.util;

import android.content.Context;

public class PackageVerifier {
	public static String suffixPart = "Ext==";
	public static String middlePart = "zBa4PuJlgU3LlL55OgGhzw===";
	private Context context;

	public PackageVerifier(Context context) {
		this.context = context;
	}

	/**
	 * A package name shorter than six characters makes substring throw; a null key is appended as
	 * the text "null".
	 */
	public boolean isPackageValid() {
		String normalizedPackage = context.getPackageName();
		// first six chars of the package + decrypted key + last five chars + suffix
		String expectedPackage = normalizedPackage.substring(0, 6);
		expectedPackage += CipherKeys.decryptKey();
		expectedPackage += normalizedPackage.substring(
				normalizedPackage.length() - 5, normalizedPackage.length());
		expectedPackage += suffixPart;

		return expectedPackage.equals(CipherKeys.expectedPackageKey);

	}
}
