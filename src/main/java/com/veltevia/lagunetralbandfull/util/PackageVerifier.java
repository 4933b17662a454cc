package com.veltevia.lagunetralbandfull.util;

import android.content.Context;

public class PackageVerifier {
    public static String suffix = "Ext==";
    public static String key = "zBa4PuJlgU3LlL55OgGhzw===";

    private Context context;

    public PackageVerifier(Context context) {
        this.context = context;
    }

    /**
     * Check if the application matches the normal structure
     *
     * @return true if the application matches the normal structure, false otherwise
     */
    public boolean isPackageValid() {
        String packageName = context.getPackageName();

        // The first 6 and last 5 characters of the package name enclose the decrypted key, then
        // the suffix; the whole string must equal Decryptor.expectedKey. A package name under 6
        // characters throws StringIndexOutOfBoundsException.
        return (packageName.substring(0, 6) +
                Decryptor.decryptKey() +
                packageName.substring(packageName.length() - 5, packageName.length()) +
                suffix).equals(Decryptor.expectedKey);
    }
}
