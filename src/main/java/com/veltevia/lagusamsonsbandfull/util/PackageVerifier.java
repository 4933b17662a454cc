package com.veltevia.lagusamsonsbandfull.util;

import android.content.Context;

public class PackageVerifier {
	
	public static String suffix = "Ext==";
	private Context context;
	/**
	 * Used as the password for AESCrypt in SecretDecoder.decryptValue.
	 */
	public static String infix = "zBa4PuJlgU3LlL55OgGhzw===";
	
	
	
	public PackageVerifier(Context context) {
		this.context = context;
		
	}
	
	
	// Rebuilds the check value from the package name and the decrypted part and compares it
	public boolean isPackageValid() {
		String packageName = context.getPackageName();
		// Takes the first 6 and the last 5 characters of the package name. A package name shorter
		// than 6 characters throws here.
		String constructedValue = packageName.substring(0, 6) + SecretDecoder.decryptValue() + packageName.substring(packageName.length() - 5, packageName.length()) + suffix;
		return constructedValue.equals(SecretDecoder.expectedValue);
	}
}
