/*
 * Holds an AES-encrypted string and decrypts it through AESCrypt, using PackageVerifier.headPart
 * as the password. decryptKey returns null on failure, and PackageVerifier splices its result into
 * the string it compares with expectedKey.
 */
package com.veltevia.lagustinkybandfull.util2;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class KeyDecryptor {
  public static String encryptedKey = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";
  public static String expectedKey = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";
  public static String decryptKey() {
    String decrypted = null;
    try {
      decrypted = AESCrypt.decrypt(PackageVerifier.headPart, encryptedKey);
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    }
    return decrypted;
  }
}
