/*
 * Decrypts encryptedKey with AESCrypt, using PackageVerifier.keyPart as the password; on a
 * GeneralSecurityException it prints the trace and returns null.
 */
package com.veltevia.lagunaifbandfull.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class KeyDecryptor {

    /**
     * The exact string that PackageVerifier.isValidPackage compares its built name against.
     */
    public static String prefixSalt = "com." + "muzBa4PuJlgU3LlL55OgGhzw===" + "dfull" + "Ext==";
    public static String encryptedKey = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    public static String decryptKey() {
        String encKey = null;
        try {
            encKey = AESCrypt.decrypt(PackageVerifier.keyPart, encryptedKey);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return encKey;
    }
}
