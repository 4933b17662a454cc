/*
 * Holds an encrypted token and the expected package token. decryptToken decrypts the first with
 * AESCrypt, using PackageVerifier.passwordKey as the key.
 */
package com.veltevia.lagusheilaon7bandfull.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class EncryptedConfig {

    public static String encryptedToken = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";
    public static String packageToken = "com.muzBs7YsClkT4KeA22KiWetu===dfullExt==";

    public static String decryptToken(){
        String decryptedMsg=null;
        try {
            //This will decrypt the message using the key used for encryption
            decryptedMsg = AESCrypt.decrypt(PackageVerifier.passwordKey, encryptedToken);
        }catch (GeneralSecurityException e){
            e.printStackTrace();
        }
        return decryptedMsg;
    }
}
