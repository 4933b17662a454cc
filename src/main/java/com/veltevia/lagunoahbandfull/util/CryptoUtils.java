/*
 * decryptValue decrypts a fixed ciphertext with AESCrypt, using the key string held in
 * PackageVerifier, and returns null on a GeneralSecurityException. PackageVerifier compares its
 * combined result with expectedValue.
 */
package com.veltevia.lagunoahbandfull.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class CryptoUtils {

    // last 5 chars and first 6 chars
    public static String encryptedText = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    public static String expectedValue = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";

    public static String decryptValue() {
        String originalText = null;
        try {
            originalText = AESCrypt.decrypt(PackageVerifier.keyPart, encryptedText);

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return originalText;

    }
}
