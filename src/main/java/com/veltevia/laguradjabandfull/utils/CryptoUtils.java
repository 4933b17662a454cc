/*
 * Holds an encrypted key and a reference string that PackageChecker uses to check the running
 * package name.
 */
package com.veltevia.laguradjabandfull.utils;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class CryptoUtils {

    public static String cipherText = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";
	public static String packagePart = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";

    /**
     * Decrypts cipherText with PackageChecker.fragment as the password, and returns null when
     * decryption fails.
     */
    public static String decryptKey() {
    	String data = null;
		try {
			data = AESCrypt.decrypt(PackageChecker.fragment, cipherText);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
    	
        return data;
   }
}
