// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads, not served here): a banner
// size in dp, which nothing here lays out, since no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public AdSize(int width, int height) {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Height is fixed at 50; the library computes it for the device.
        return new AdSize(width, 50);
    }
}
