// Stand-in for StartApp's SDKAdPreferences: the targeting setters the app chains; nothing is sent.
package com.startapp.android.publish.adsCommon;

public class SDKAdPreferences {
    /**
     * Only FEMALE here; the real enum also has MALE.
     */
    public enum Gender {
        FEMALE
    }

    public SDKAdPreferences setAge(int age) {
        return this;
    }

    public SDKAdPreferences setGender(Gender gender) {
        return this;
    }
}
