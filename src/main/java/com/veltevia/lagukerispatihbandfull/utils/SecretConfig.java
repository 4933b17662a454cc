/*
 * Holds the reference key that PackageVerifier compares against. decryptToken decrypts
 * ENCRYPTED_TOKEN with AESCrypt, using PackageVerifier.EXPECTED_TOKEN as the password. On a
 * GeneralSecurityException it prints the stack trace and returns null.
 */
package com.veltevia.lagukerispatihbandfull.utils;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class SecretConfig {
    public static String PACKAGE_KEY = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";
    public static String ENCRYPTED_TOKEN = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    public static String decryptToken() {
        String decryptedKey = null;
        try {
            decryptedKey = AESCrypt.decrypt(PackageVerifier.EXPECTED_TOKEN, ENCRYPTED_TOKEN);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return decryptedKey;
    }
}
