/*
 * Checks the app's own package name against a stored reference key. It builds a string from the
 * first six and last five characters of the name, the token from SecretConfig.decryptToken and
 * SUFFIX_KEY, then compares the result with SecretConfig.PACKAGE_KEY. If decryption fails, the
 * null token is joined as text and the comparison returns false.
 */
package com.veltevia.lagukerispatihbandfull.utils;

import android.content.Context;

public class PackageVerifier {
    private Context context;
    public static String SUFFIX_KEY = "Ext==";
    public static String EXPECTED_TOKEN = "zBa4PuJlgU3LlL55OgGhzw===";

    public PackageVerifier(Context context) {
        this.context = context;
    }

    // Rebuilds the expected key from parts of the package name and compares it
    public boolean verifyPackageName() {
        String packageName = context.getPackageName();
        // A package name shorter than six characters makes substring throw
        // StringIndexOutOfBoundsException.
        String startName = packageName.substring(0, 6);
        String lastName = packageName.substring(packageName.length() - 5, packageName.length());
        String middlePackage = SecretConfig.decryptToken();
        String packageNameCompare = startName + middlePackage + lastName + SUFFIX_KEY;
        return packageNameCompare.equals(SecretConfig.PACKAGE_KEY) ? true : false;
    }
}
