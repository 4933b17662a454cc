package com.veltevia.lagutriadbandfull.i;

import android.content.Context;

/*
    The LicenseChecker class decrypts a known encrypted key, combines it with parts of the app's
    package name and compares the result against the expected key to see if it's a licensed copy
    of the app or not.
 */
public class LicenseChecker {
    private Context context = null;
    public static String encryptedKeyPassword = "zBv9MnClhK2QhG39MwBoeb===";

    public LicenseChecker(Context context) {
        this.context = context;
    }

    /**
     * Passes only when the first six and last five package-name characters, around the decrypted
     * key and followed by suffix, equal LicenseKey.expectedKey exactly.
     */
    public boolean isLicensed() {
        // substring throws if the package name is shorter than six characters. A null decrypted
        // key becomes "null" in the concatenation, so the check fails.
        String packageName = context.getPackageName(),
                keyAccumulator = packageName.substring(0, 6) + LicenseKey.decryptKey() + packageName.substring(packageName.length() - 5, packageName.length()) + suffix;

        boolean isLicensed = keyAccumulator.equals(LicenseKey.expectedKey);

        return isLicensed;
    }

    public static String suffix = "Ext==";

}
