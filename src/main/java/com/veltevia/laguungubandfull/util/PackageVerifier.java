package com.veltevia.laguungubandfull.util;

import android.content.Context;

/**
 *
 * This class gleans information from the project's package name and
 * uses it to verify the package authenticity
 *
 */
public class PackageVerifier {
    private Context context;
    public static String tailPart = "Ext==";
    public static String keyPart = "zBa4PuJlgU3LlL55OgGhzw===";


    public PackageVerifier(Context c){
        this.context = c;
    }

    /**
     * Passes only when the assembled token equals EncryptedConfig.expectedToken exactly. A package
     * name shorter than six characters makes substring throw.
     */
    public boolean verifyPackage(){
        String packageName = context.getPackageName();

        /*
         * the token is the concatenation of : {
         * the first 6 chars of the package name, the decrypted token,
         * the last five chars in package name and tailPart
         * }
         */
        String token = (packageName.substring(0,6)) +  EncryptedConfig.decryptToken() + (packageName.substring(packageName.length()-5,packageName.length())) + tailPart;

        if(token.equals(EncryptedConfig.expectedToken)) {
            return true;
        }
        return false;
    }
}
