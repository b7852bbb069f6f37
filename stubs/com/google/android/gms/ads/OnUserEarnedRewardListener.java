/*
 * Stand-in for the Google Mobile Ads SDK (AdMob): not the SDK. No ad network is reached; see MobileAds.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
