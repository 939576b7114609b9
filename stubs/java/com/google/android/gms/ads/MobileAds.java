// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads, not served here): there is
// no ad SDK to start, so the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
