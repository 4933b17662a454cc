package com.veltevia.lagutriadbandfull.i;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class LicenseKey {
    public static String expectedKey = "com.muzBs7YsClkT4KeA22KiWetu===dfullExt==";
    public static String encryptedKey = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    /*
        Decrypts the encrypted key into a string for the license check. Returns null on failure.
     */
    public static String decryptKey() {
        String decodedKey = null;

        try {
            // The password is LicenseChecker.encryptedKeyPassword, so changing either field breaks
            // decryption and with it every license check.
            decodedKey = AESCrypt.decrypt(LicenseChecker.encryptedKeyPassword, encryptedKey);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return decodedKey;
    }
}
