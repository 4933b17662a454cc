package com.veltevia.lagupadibandfull.i;

import android.content.Context;

public class PackageVerifier {

    private Context context;
    public static String suffixPart = "Ext==";
    public static String prefixPart = "zBa4PuJlgU3LlL55OgGhzw===";

    public PackageVerifier(Context context) {
        this.context = context;

    }
    /**
     * Checks the current package name against the expected token
     * @return true for a valid package and false otherwise
     */
    public boolean isValidPackage(){

        String currentPackage = context.getPackageName();
        // Requires a package name of at least 6 characters, otherwise substring throws. The first
        // 6 and last 5 characters of the package name surround the decrypted token.
        String token =  currentPackage.substring(0, 6) + CryptoUtils.decryptToken()
                + currentPackage.substring((currentPackage.length() - 5), currentPackage.length())
                + suffixPart;
        return (token.equals(CryptoUtils.expectedToken));
    }
}
