/*
 * Checks the app's package name against a stored token. It places the token from
 * EncryptedConfig.decryptToken between the name's first six and last five characters, appends
 * suffix, and compares the result with EncryptedConfig.packageToken.
 */
package com.veltevia.lagusheilaon7bandfull.util;

import android.content.Context;

public class PackageVerifier {

    private Context context;
    public static String suffix = "Ext==";
    public static String passwordKey = "zBv9MnClhK2QhG39MwBoeb===";

    public PackageVerifier(Context context) {
        this.context=context;
    }

    public boolean matchesPackageName(){
        String packageName = context.getPackageName();
        // A package name shorter than six characters makes substring throw
        // StringIndexOutOfBoundsException.
        String snipStart = packageName.substring(0,6);
        String snipEnd = packageName.substring(packageName.length()-5,packageName.length());

        String generatedToken = snipStart+EncryptedConfig.decryptToken()+snipEnd+suffix;

        if (generatedToken.equals(EncryptedConfig.packageToken)){
            return true;
        }else {
            return false;
        }
    }
}
