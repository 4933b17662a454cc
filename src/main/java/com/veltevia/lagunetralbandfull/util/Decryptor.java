package com.veltevia.lagunetralbandfull.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class Decryptor {
    public static String expectedKey = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";

    /**
     * We assume that this key is encrypted, that's why we need to decrypt it with PackageVerifier.key
     */
    public static String encryptedKey = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    /**
     * Decrypts the encrypted key
     *
     * @return return the decrypted key
     */
    public static String decryptKey() {
        // Stays null when decryption fails; callers receive null rather than an exception.
        String decryptedServer = null;
        try {
            // The password is PackageVerifier.key, so changing that field changes the result here.
            decryptedServer = AESCrypt.decrypt(PackageVerifier.key, encryptedKey);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return decryptedServer;
    }
}
