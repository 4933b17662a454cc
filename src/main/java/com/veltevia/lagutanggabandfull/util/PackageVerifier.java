/*
 * Compares a token built from the running package name with CipherHelper.expectedToken. The token
 * is made from the name's ends, the secret that CipherHelper decrypts, and suffixPart.
 */
package com.veltevia.lagutanggabandfull.util;

import android.content.Context;

public class PackageVerifier {
    private Context context;

    public static String suffixPart = "Ext==";
    public static String middlePart = "zBa4PuJlgU3LlL55OgGhzw===";

    public PackageVerifier(Context context) {
        this.context = context;
    }

    public boolean isValidPackage() {
        String pkgName = this.context.getPackageName();

        // Token is built from the package name's first 6 and last 5 characters around the decrypted secret
        String pkgPart1 = pkgName.substring(0, 6);
        // If decryption fails, the null secret is concatenated as the text null, so the comparison
        // fails.
        String pkgPart2 = CipherHelper.decryptSecret();
        // A package name shorter than six characters makes these substring calls throw
        // StringIndexOutOfBoundsException.
        String pkgPart3 = pkgName.substring(pkgName.length()-5, pkgName.length());
        String pkgToken = pkgPart1 + pkgPart2 + pkgPart3 + suffixPart;

        return pkgToken.equals(CipherHelper.expectedToken);
    }
}
