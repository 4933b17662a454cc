/*
 * Holds an expected package signature and an encrypted Base64 value. decryptLicense decrypts that
 * value with AESCrypt, using PackageChecker.headSegment as the password.
 */
package com.veltevia.lagusupermanisdeadbandfull.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class KeyDecryptor {

    public static String packageSignature = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";
    public static String base64EncryptedLicenseKey = "0HwbUqRijnjXuuZW6C/vKcgNVWlySLVBJOkeAkPoTFl=";

    public static String decryptLicense() {

        String decryptedLicense = null;

        try {

            decryptedLicense = AESCrypt.decrypt(PackageChecker.headSegment, base64EncryptedLicenseKey);

        } catch (GeneralSecurityException e) {

            // On a GeneralSecurityException the trace is printed and null is returned.
            e.printStackTrace();
        }

        return decryptedLicense;
    }

}
