package com.veltevia.lagunaifbandfull.util2;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the "cat_ext" value that the requests send: a signature of the package name, then its
 * SHA-1 in hex.
 */
public class PackageSigner {

    public String signatureOf(String packageName) {
        // NO_WRAP keeps line breaks out of the Base64 text, so the value stays on one line in the
        // request.
        return Base64.encodeToString(packageName.getBytes(), Base64.NO_WRAP);
    }

    public static String hashOf(String signature) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(signature.getBytes())) {
            // Two lowercase hex digits per byte, negative bytes included, so the 20-byte SHA-1
            // always gives 40 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
