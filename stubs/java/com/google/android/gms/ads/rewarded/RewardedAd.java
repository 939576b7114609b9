// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads, not served here):
// no ad ever loads and no reward is ever granted, unless a test sets testReward itself.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    /**
     * Set only by a test's own call: ads then load, and showing one grants this reward.
     */
    public static RewardItem testReward;
    private boolean isLoaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        isLoaded = testReward != null;
        if (isLoaded) callback.onRewardedAdLoaded();
        else callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!isLoaded) return;
        isLoaded = false;
        // Only the reward is reported; the library also calls back when the ad opens and closes.
        callback.onUserEarnedReward(testReward);
    }
}
