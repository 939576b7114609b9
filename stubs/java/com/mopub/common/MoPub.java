// Stand-in for com.mopub.common.MoPub (MoPub SDK, not served here): there is no ad SDK to start, so
// the listener is never called.
package com.mopub.common;

import android.content.Context;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
    }
}
