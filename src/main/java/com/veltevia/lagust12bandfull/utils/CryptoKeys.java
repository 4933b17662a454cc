package com.veltevia.lagust12bandfull.utils;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

/**
 * Holds the reference string for the package check and the encrypted part that is compared inside
 * it.
 */
public class CryptoKeys {

    public static String licenseKey = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";
    public static String encryptedKey = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    /**
     * Decrypts the encrypted key with the license checker's prefix as password
     * @return decrypted key, or null on failure
     */
    public static String decryptKey() {
        String decryptedKey = null;
        try {
            // The password comes from LicenseChecker.prefix, so changing that field changes the
            // decrypted value.
            decryptedKey = AESCrypt.decrypt(LicenseChecker.prefix, encryptedKey);
        } catch (GeneralSecurityException e) {
            // A failed decrypt is only logged; the method then returns null.
            e.printStackTrace();
        }
        return decryptedKey;
    }
}
