/*
 * Checks the running package name by rebuilding a string from parts of it and comparing the result
 * with CipherHelper.expectedPackage.
 */
package com.veltevia.lagukangenbandfull.util2;

import android.content.Context;

public class PackageVerifier {

    private Context context;
    public static String suffixPart = "Ext==";
    public static String middlePart = "zBa4PuJlgU3LlL55OgGhzw===";

    public PackageVerifier(Context context) {
        this.context = context;
    }

    public boolean matchesPackage() {
        String pkg = context.getPackageName();
        String xxx = pkg.substring(0, 6);
        String yyy = CipherHelper.decryptKey();
        String zzz = pkg.substring(pkg.length() - 5, pkg.length());
        // The first six characters of the name, the decrypted key, the last five characters and
        // suffixPart are joined. A null key joins as "null", and a name shorter than six
        // characters makes substring throw.
        String full = xxx + yyy + zzz + suffixPart;

        return full.equals(CipherHelper.expectedPackage);
    }
}
