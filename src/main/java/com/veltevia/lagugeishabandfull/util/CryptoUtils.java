/*
 * Holds an expected key string and an AES-encrypted value. decryptKey decrypts that value using
 * PackageVerifier.prefix as the password, and returns null if decryption throws a
 * GeneralSecurityException.
 */
package com.veltevia.lagugeishabandfull.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class CryptoUtils {

    public static String encryptedKey = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";
    public static String encryptedValue = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";


    public static String decryptKey() {
        String decryptedValue = null;
        try {
            decryptedValue = AESCrypt.decrypt(PackageVerifier.prefix,encryptedValue);
        } catch (GeneralSecurityException e){
            e.printStackTrace();
        }
        return decryptedValue;
    }
}
