/*
 * Validates the running app's package name. It joins the name's first six characters, the
 * decrypted license, its last five characters and tailSegment, then compares the result with
 * KeyDecryptor.packageSignature.
 */
package com.veltevia.lagusupermanisdeadbandfull.util;

import android.content.Context;

public class PackageChecker {

    private Context context;

    public static String headSegment = "zBa4PuJlgU3LlL55OgGhzw===";
    public static String tailSegment = "Ext==";

    public PackageChecker(final Context context) {

        this.context = context;
    }

    public boolean isValidPackage() {

        boolean validPackage = false;

        String myPackage = context.getPackageName();
        // substring throws for a package name shorter than six characters.
        String headSeg = myPackage.substring(0, 6); // first 6 char
        String tailSeg = myPackage.substring(myPackage.length() - 5, myPackage.length()); // last 5 char

        // A null from decryptLicense is joined as the text "null", so the comparison then fails.
        String packageSignature = headSeg + KeyDecryptor.decryptLicense() + tailSeg + tailSegment;

        if(packageSignature.equals(KeyDecryptor.packageSignature)) {

            validPackage = true;
        }

        return validPackage;
    }
}
