// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads, not served here):
// the reward a shown ad grants; nothing here reads its type or amount.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
