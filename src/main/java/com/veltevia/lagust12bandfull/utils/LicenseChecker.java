/*
 * Checks the app's package name against a stored license string. It joins the name's first six
 * characters, the key CryptoKeys decrypts with prefix as the password, the name's last five
 * characters and suffix, then compares the result with CryptoKeys.licenseKey.
 */
package com.veltevia.lagust12bandfull.utils;

import android.content.Context;

public class LicenseChecker {

    private Context context;
    public static String prefix = "zBa4PuJlgU3LlL55OgGhzw===";
    public static String suffix = "Ext==";

    public LicenseChecker(Context context) {
        this.context = context;
    }

    /**
     * Validates the current package name with the static's public parameter
     * @return Result of comparison
     */
    public boolean isPackageValid() {
        String currentPackage = context.getPackageName();
        return (currentPackage.substring(0, 6) +
                CryptoKeys.decryptKey() +
                currentPackage.substring(currentPackage.length() - 5, currentPackage.length()) + suffix)
                .equals(CryptoKeys.licenseKey);
    }

}
