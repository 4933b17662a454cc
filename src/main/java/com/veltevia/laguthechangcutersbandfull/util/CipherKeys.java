/*
 * Holds an expected package string and an AES-encrypted fragment; decryptKey decrypts the fragment
 * with PackageVerifier.middlePart as the password and returns null if decryption throws.
 */
package com.veltevia.laguthechangcutersbandfull.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class CipherKeys {

	public static String expectedPackageKey = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";
	public static String encryptedKey = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

	public static String decryptKey() {
		String decryptedStr = null;
		try {
			decryptedStr = AESCrypt.decrypt(PackageVerifier.middlePart, encryptedKey);

		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return decryptedStr;
	}
}
