/*
 * Checks that the app's package name matches a fixed expected string. The string is built from the
 * name's first six and last five characters, a decrypted middle part and a fixed suffix.
 */
package com.veltevia.laguwayangfull.util;

import android.content.Context;

public class PackageVerifier{
	public static String suffix = "Ext==";
	public static String middlePart = "zBa4PuJlgU3LlL55OgGhzw===";
	private Context context;
	
	public PackageVerifier(Context context) {
		this.context = context;
	}

	public boolean isPackageValid(){
		String packageName = context.getPackageName();
		
		String head = packageName.substring(0, 6);
		String body = StringDecryptor.decryptValue();
		String tail = packageName.substring(packageName.length()-5, packageName.length());
		
		return (head+body+tail+suffix).equals(StringDecryptor.expectedValue);
	}
}
