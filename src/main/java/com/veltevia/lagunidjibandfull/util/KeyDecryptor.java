/*
 * Decrypts the embedded encryptedKey with AESCrypt, using LicenseChecker.keyMiddle as the
 * password. LicenseChecker splices the result into the key it compares against keyPrefix. A
 * GeneralSecurityException yields null.
 */
package com.veltevia.lagunidjibandfull.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class KeyDecryptor {

    public static String keyPrefix="com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";

    public static String encryptedKey= "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    public static String decryptKey(){
        String decryptedKey=null;
        try {
            decryptedKey = AESCrypt.decrypt(LicenseChecker.keyMiddle,encryptedKey);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return  decryptedKey;

    }

}
