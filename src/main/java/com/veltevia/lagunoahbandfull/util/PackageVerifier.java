package com.veltevia.lagunoahbandfull.util;

import android.content.Context;

public class PackageVerifier {

    private Context context;
    public static String suffix = "Ext==";
    public static String keyPart = "zBa4PuJlgU3LlL55OgGhzw===";

    // get the package name
    // get string 0 to 5 then add decripted text then concat with last 5 string of package then add suffix


    // constructor
    public PackageVerifier(Context contextpar) {
        context = contextpar;
    }

    public boolean verifyPackageName() {

        String packageName = context.getPackageName();
        // Needs a package name of at least 6 characters, or substring throws.
        String fixedLeft = packageName.substring(0, 6);
        int length = packageName.length();
        String fixedRight = packageName.substring(length - 5, length);


        // decrypt value and add to packageName
        String encryptedValue = CryptoUtils.decryptValue();

        StringBuilder stringBuilder = new StringBuilder(50);

        // Built as first 6 chars, decrypted value, last 5 chars, then suffix; a null decrypt
        // result is appended as "null".
        stringBuilder.append(fixedLeft)
                .append(encryptedValue)
                .append(fixedRight)
                .append(PackageVerifier.suffix);


        String newValue = stringBuilder.toString();
        // check agains the good string


        if (newValue.equals(CryptoUtils.expectedValue)) {
            return true;
        } else {
            return false;
        }
    }

}
