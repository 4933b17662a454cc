package com.veltevia.laguradjabandfull.utils;

import android.content.Context;

public class PackageChecker {
    /** Checks that the app runs under its original package name.
     *  The first six and the last five characters of the package name are
     *  combined with the decrypted key and the suffix, and the result is
     *  compared to the reference string in CryptoUtils.
     */

    public static String fragment = "zBa4PuJlgU3LlL55OgGhzw===";
    public static String suffix = "Ext==";

    private Context context;

    public PackageChecker(Context c) {
        this.context = c;
    }

    /**
     * Throws StringIndexOutOfBoundsException for package names shorter than six characters.
     */
    public boolean isValidPackage() {
        String packageName = this.context.getPackageName();

        String packageRecomposition = packageName.substring(0,6)
                + CryptoUtils.decryptKey()
                + packageName.substring(packageName.length()-5, packageName.length())
                + suffix;

        // The result must equal CryptoUtils.packagePart exactly.
        boolean validity = packageRecomposition.equals(CryptoUtils.packagePart);
        return validity;
    }

}
