/*
 * Checks the running app's package name against a stored value. isPackageValid joins the first six
 * characters of the package name, the value from CryptoUtils.decryptKey, the last five characters
 * and suffix, then compares the result with CryptoUtils.encryptedKey.
 */
package com.veltevia.lagugeishabandfull.util;

import android.content.Context;

public class PackageVerifier {
	private Context context;

    public static String suffix = "Ext==";
    public static String prefix = "zBa4PuJlgU3LlL55OgGhzw===";


	public PackageVerifier(Context context) {
		this.context = context;
	}


	public boolean isPackageValid(){
		String packageName = context.getPackageName();
        String key = (packageName.substring(0, 6) + CryptoUtils.decryptKey() +
                packageName.substring(packageName.length() - 5, packageName.length()) + PackageVerifier.suffix);
        return key.equals(CryptoUtils.encryptedKey);
	}



}
