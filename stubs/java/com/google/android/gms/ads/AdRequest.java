// Stand-in for Google Mobile Ads' AdRequest: carries nothing, since no ad is ever requested.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code the stand-ins report to every load: no fill. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Ignores the device id, unlike the real builder.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
