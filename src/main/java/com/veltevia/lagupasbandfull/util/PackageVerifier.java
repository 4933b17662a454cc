package com.veltevia.lagupasbandfull.util;

import android.content.Context;

/**
 * Class for package name validator
 *
 */
public class PackageVerifier {

    private Context context;

    public static String suffixPart = "Ext==";
    public static String prefixPart = "zBa4PuJlgU3LlL55OgGhzw===";

    public PackageVerifier(Context context) {
        this.context = context;
    }

    public boolean isPackageValid() {

        // substring needs a package name of at least 6 characters, or it throws.
        String currentPackage = context.getPackageName();

        // create expected value by combining secrets from both sides with key
        String expectedValue = currentPackage.substring(0, 6) +
                CryptoUtils.decryptKey() +
                currentPackage.substring(currentPackage.length() - 5, currentPackage.length()) +
                suffixPart;
        // and compare it against expected one
        if (expectedValue.equals(CryptoUtils.expectedValue)) {
            return true;
        } else {
            return false;
        }
    }
}
