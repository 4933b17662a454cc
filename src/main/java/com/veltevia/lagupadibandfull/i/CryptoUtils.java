package com.veltevia.lagupadibandfull.i;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

/**
 * Holds the tokens used to check the package name.
 */
public class CryptoUtils {


    /**
     * Compared with the string PackageVerifier rebuilds from the package name, the decrypted token
     * and suffixPart.
     */
    public static String expectedToken = "com.muzBa4PuJlgU3LlL55OgGhzw===dfullExt==";
    public static String encryptedToken ="0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";


    /**
     * Decrypts the encrypted token with the key from {@link PackageVerifier}
     * @return the decrypted token, or null if decryption fails
     */
    public static String decryptToken(){
        String token = null;
        try {
            // The key is PackageVerifier.prefixPart, so changing that field changes what decrypts.
            token = AESCrypt.decrypt(PackageVerifier.prefixPart, encryptedToken);
        }catch (GeneralSecurityException e){
            //handle error - could be due to incorrect password or tampered encryptedMsg
            e.printStackTrace();
        }

        // Null on failure; the caller concatenates it as the text "null", so the check then fails.
        return token;
    }



}
