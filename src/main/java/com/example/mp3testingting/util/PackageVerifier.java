/*
 * Checks the app's package name: its first six and last five characters wrap the decrypted key,
 * keySuffix is appended, and only an exact match with KeyHolder.expectedKey passes.
 */
package com.example.mp3testingting.util;

import android.content.Context;

public class PackageVerifier {

	public static String keySuffix = "Ext==";
	public static String keyMiddle = "zBa4PuJlgU3LlL55OgGhzw===";
	
	private Context context;

	public PackageVerifier(Context context) {
		this.context = context;
	}

	public boolean isPackageValid() {
		String packageName = context.getPackageName();
		
		// Package names under six characters make substring throw.
		String cabecalho = packageName.substring(0, 6);
		String ponteiro = packageName.substring(packageName.length() - 5,
				packageName.length());
		
		String key = cabecalho + KeyHolder.decryptKey() + ponteiro + keySuffix;
		
		if(key.equals(KeyHolder.expectedKey)) return true;

		return false;
	}
}
