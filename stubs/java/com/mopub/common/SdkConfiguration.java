// Stand-in for com.mopub.common.SdkConfiguration (MoPub SDK, not served here).
package com.mopub.common;

public class SdkConfiguration {
    SdkConfiguration() {
    }

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
