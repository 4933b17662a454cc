/*
 * Holds the expected string that PackageVerifier compares against. It decrypts the middle piece
 * with AESCrypt, using PackageVerifier.middlePart as the password.
 */
package com.veltevia.laguwayangfull.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class StringDecryptor {
	public static String expectedValue = "com.muzBa4PuJlgU3LlL55OgGhzw===gfullExt==";
	public static String encryptedValue = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";
	
	public static String decryptValue(){
		String decryptedValue = null;
		try {
	        decryptedValue = AESCrypt.decrypt(PackageVerifier.middlePart, encryptedValue);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
	    }
		return decryptedValue;
	}
}
