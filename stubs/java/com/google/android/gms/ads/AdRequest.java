// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads, not served here): the
// request built for a load, which never fills here.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {
        /**
         * Ignores the id; the library serves that device test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
