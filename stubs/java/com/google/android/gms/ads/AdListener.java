// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads, not served here). No ad
// ever loads here, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
