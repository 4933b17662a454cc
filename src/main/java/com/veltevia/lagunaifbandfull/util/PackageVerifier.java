/*
 * Checks the running app's package name: it joins the name's first six and last five characters
 * around the key from KeyDecryptor, adds suffix, and compares the result with
 * KeyDecryptor.prefixSalt.
 */
package com.veltevia.lagunaifbandfull.util;

import android.content.Context;

public class PackageVerifier {

    private Context context;
    public static String suffix = "Ext==";
    public static String keyPart = "zBa4PuJlgU3LlL55OgGhzw===";

    public PackageVerifier(Context ctx) {
        context = ctx;
    }

    public boolean isValidPackage() {
        String initPkgName = context.getPackageName();
        // A package name shorter than six characters makes substring throw; a null key is joined
        // as the text "null".
        String newPkgName = initPkgName.substring(0, 6) + KeyDecryptor.decryptKey() + initPkgName.substring((initPkgName.length() - 5), initPkgName.length()) + suffix;
        return newPkgName.equals(KeyDecryptor.prefixSalt);
    }
}
