/*
 * Holds two fixed token strings and decrypts one of them with AESCrypt, using
 * PackageVerifier.keyPart as the password.
 */
package com.veltevia.laguungubandfull.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class EncryptedConfig {
    public static String expectedToken = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";
    public static String encryptedToken = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    /**
     * Returns null when decryption throws GeneralSecurityException.
     */
    public static String decryptToken(){
        String result = null;
        try {
            result = AESCrypt.decrypt(PackageVerifier.keyPart,encryptedToken);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return result;
    }
}
