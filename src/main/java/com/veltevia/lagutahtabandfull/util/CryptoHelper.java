/*
 * Holds an encrypted string and a reference key, and decrypts the former with AESCrypt using
 * LicenseChecker.middlePart as the password; LicenseChecker compares its own result against
 * keyPart.
 */
package com.veltevia.lagutahtabandfull.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class CryptoHelper {
    public static String cipherText, keyPart;

    static {
        cipherText = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc="; // encrypted part of key
        keyPart = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";
    }
    public static String decrypt() {
        String plainText = null;
        try {
            plainText = AESCrypt.decrypt(LicenseChecker.middlePart, cipherText);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // Returns null when decryption throws.
        return plainText;
    }
}
