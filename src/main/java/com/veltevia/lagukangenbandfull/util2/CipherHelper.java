/*
 * Holds two encoded constants and decrypts one of them with AESCrypt, using
 * PackageVerifier.middlePart as the password.
 */
package com.veltevia.lagukangenbandfull.util2;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class CipherHelper {

    public static String expectedPackage = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";

    public static String encryptedKey = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";


    public static String decryptKey() {
        String decrypted = null;
        try {
            // Returns null if decryption throws GeneralSecurityException.
            decrypted = AESCrypt.decrypt(PackageVerifier.middlePart, encryptedKey);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return decrypted;

    }
}
