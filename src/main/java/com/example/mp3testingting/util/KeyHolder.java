/*
 * Holds an expected key string and a ciphertext; decryptKey decrypts the ciphertext through
 * AESCrypt with PackageVerifier.keyMiddle as the password and returns null if decryption throws.
 */
package com.example.mp3testingting.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class KeyHolder {

	public static String expectedKey = "com.exzBa4PuJlgU3LlL55OgGhzw===gtingExt==";

	/*
	 * encrypted text deciphered by decryptKey()
	 */
	public static String cipherKey = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

	public static String decryptKey() {
		String tempKey = null;

		try {
			tempKey = AESCrypt.decrypt(PackageVerifier.keyMiddle, cipherKey);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}

		return tempKey;
	}
}
