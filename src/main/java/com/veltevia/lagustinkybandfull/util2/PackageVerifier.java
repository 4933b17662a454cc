/*
 * Checks the running app's package name. It builds a string from the name's first six and last
 * five characters around the decrypted key, then tailPart, and compares the result with
 * KeyDecryptor.expectedKey.
 */
package com.veltevia.lagustinkybandfull.util2;

import android.content.Context;

public class PackageVerifier {
  public static String headPart = "zBa4PuJlgU3LlL55OgGhzw===";
  public static String tailPart = "Ext==";
  private Context context;
  public PackageVerifier(Context context) {
    this.context = context;
  }

  // Rebuilds the expected key from parts of the package name and the decrypted middle part.
  public boolean isPackageValid() {
    boolean isValid = false;
    String packageName = context.getPackageName();
    // substring throws if the package name is shorter than six characters.
    String secretPart = packageName.substring(0, 6);
    // When decryption fails, the text "null" is appended, so the comparison fails.
    secretPart += KeyDecryptor.decryptKey();
    secretPart += packageName.substring(packageName.length() - 5, packageName.length());
    secretPart += tailPart;
    if(secretPart.equals(KeyDecryptor.expectedKey)) {
      isValid = true;
    }
    return isValid;
  }
}
