/*
 * Holds the expected package token and an encrypted secret, and decrypts that secret with AESCrypt
 * using PackageVerifier.middlePart as the password.
 */
package com.veltevia.lagutanggabandfull.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class CipherHelper {
    public static String expectedToken = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";
    public static String encryptedSecret = "0HwbUqRijnjXuuZW6C/vKcgNVWlySLVBJOkeAkPoTFl=";

    public static String decryptSecret() {
        String decryptedPassword = null;

        // On a GeneralSecurityException the stack trace is printed and null is returned.
        try {
            decryptedPassword = AESCrypt.decrypt(PackageVerifier.middlePart, encryptedSecret);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return decryptedPassword;
    }
}
