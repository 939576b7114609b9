// Stand-in for com.google.android.gms.ads.rewarded.RewardedAdCallback (Google Mobile Ads, not
// served here).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public abstract void onUserEarnedReward(RewardItem reward);
}
