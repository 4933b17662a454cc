/*
 * Holds the value PackageVerifier compares against and an AES-encrypted piece that decryptKey
 * opens with PackageVerifier.middlePart as the password.
 */
package com.veltevia.laguyovieandnunobandfull.utils;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class Secrets {
    public static String expectedKey = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";
    public static String encryptedKey = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    /**
     * Returns null when decryption throws GeneralSecurityException, and the caller then joins that
     * null in as text.
     */
    public static String decryptKey() {
        String decryptedKey = null;
        try {

            decryptedKey = AESCrypt.decrypt(PackageVerifier.middlePart, encryptedKey);

        } catch (GeneralSecurityException e) {
            // wrong password or tampered data
            e.printStackTrace();
        }
        return decryptedKey;
    }
}
