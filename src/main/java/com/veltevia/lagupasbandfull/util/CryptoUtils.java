package com.veltevia.lagupasbandfull.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

/**
 * Class for generate validate package
 *
 */
public class CryptoUtils {

    public CryptoUtils() {
    }

    /***** SUPER SECRET *****/

    public static String expectedValue = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";
    public static String cipherText = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";


    /******* END OF SUPER SECRET PART *******/

    /**
     * Decrypts the cipher text with the verifier's prefix part as password,
     * or returns null when decryption fails.
     */
    public static String decryptKey() {

        String plainText = null;

        try {
            // The verifier's prefix part is used as the password, so changing that field changes
            // this result.
            plainText = AESCrypt.decrypt(PackageVerifier.prefixPart, cipherText);
        } catch (GeneralSecurityException e) {
            // Failure is only logged, and null is returned to the caller.
            e.printStackTrace();
        }

        return plainText;
    }


}
