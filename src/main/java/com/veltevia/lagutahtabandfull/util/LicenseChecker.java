/*
 * Checks the app's own package name. It builds a key from the name's first six and last five
 * characters around CryptoHelper's decrypted text plus extSuffix, and reports whether that key
 * equals CryptoHelper.keyPart.
 */
package com.veltevia.lagutahtabandfull.util;

import android.content.Context;

public class LicenseChecker {

    private Context context;
    public static String middlePart, extSuffix;
    static {
        middlePart = "zBa4PuJlgU3LlL55OgGhzw===";
        extSuffix = "Ext==";
    }

    public LicenseChecker(Context context){
        this.context = context;
    }

    public boolean isPackageValid(){
        String packageName = context.getPackageName() ;
        // If decrypt returns null, the concatenation contains "null", so the comparison fails.
        String packageNamePart1 = packageName.substring(0, 6);
        String packageNamePart2 = packageName.substring(packageName.length() - 5, packageName.length());
        String licenseKey = packageNamePart1 + CryptoHelper.decrypt() + packageNamePart2 + LicenseChecker.extSuffix;
        if (licenseKey.equals(CryptoHelper.keyPart)) {
            return true;
        }
        return false;
    }
}
