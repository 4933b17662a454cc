/*
 * Checks the running app's package name by joining its first six and last five characters with
 * fixed pieces and comparing the result to a stored value in Secrets.
 */
package com.veltevia.laguyovieandnunobandfull.utils;

import android.content.Context;

public class PackageVerifier {
  private Context context;
  public static String suffixPart = "Ext==";
  public static String  middlePart = "zBa4PuJlgU3LlL55OgGhzw===";
  public PackageVerifier(Context context) {
    this.context = context;
  }

  public boolean isValidPackage() {
    String currentPackage = context.getPackageName();

    // The package name needs at least six characters here.
    String currentKey = currentPackage.substring(0, 6) +
      Secrets.decryptKey() +
      currentPackage.substring(currentPackage.length() - 5, currentPackage.length()) +
      suffixPart;
    return currentKey.equals(Secrets.expectedKey);
  }
}
