package com.veltevia.lagusamsonsbandfull.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

// Holds the expected check value and decrypts the part that PackageVerifier inserts into it
public class SecretDecoder {
	
	/**
	 * PackageVerifier compares its built string against this exact value.
	 */
	public static String expectedValue = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";

	
	
	
	
	
	public static String encryptedValue = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";
	
	/**
	 * Returns null when decryption fails, and the comparison in PackageVerifier then fails.
	 */
	public static String decryptValue() {
		String clearValue = null;
		try {
			clearValue = AESCrypt.decrypt(PackageVerifier.infix, encryptedValue);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return clearValue;
	}
	
	
	
	
	
}
