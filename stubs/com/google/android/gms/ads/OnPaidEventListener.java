/*
 * Stand-in for the Google Mobile Ads SDK (AdMob): not the SDK. No ad network is reached; see MobileAds.
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
