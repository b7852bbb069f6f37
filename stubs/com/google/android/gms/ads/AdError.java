/*
 * Stand-in for the Google Mobile Ads SDK (AdMob): not the SDK. No ad network is reached; see MobileAds.
 */
package com.google.android.gms.ads;

/**
 * Only a code; the SDK's AdError also has a message and domain.
 */
public class AdError {
    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
