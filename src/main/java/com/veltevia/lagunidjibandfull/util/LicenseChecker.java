/*
 * Reports whether the app is licensed. It builds a key from the package name's first six and last
 * five characters, with the decrypted key between them and keySuffix at the end, then compares
 * that key with KeyDecryptor.keyPrefix.
 */
package com.veltevia.lagunidjibandfull.util;

import android.content.Context;

public class LicenseChecker {

    private Context context;

    public static String keySuffix="Ext==";

    public static String keyMiddle="zBa4PuJlgU3LlL55OgGhzw===";

    public LicenseChecker(Context context){
        this.context=context;
    }

    public boolean isLicensed(){
        String packageName= context.getPackageName();
        String key=packageName.substring(0,6)+KeyDecryptor.decryptKey()+packageName.substring(packageName.length()-5,packageName.length())+keySuffix;
        if(key.equals(KeyDecryptor.keyPrefix)){
            return true;
        }else{
            return false;
        }
    }
}
