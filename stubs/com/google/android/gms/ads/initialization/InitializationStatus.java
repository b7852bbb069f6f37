/*
 * Stand-in for the Google Mobile Ads SDK (AdMob): not the SDK. No ad network is reached; see MobileAds.
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

/**
 * The SDK declares this as an interface.
 */
public final class InitializationStatus {
    private final Map<String, AdapterStatus> adapterStatusMap;

    public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap) {
        this.adapterStatusMap = adapterStatusMap;
    }

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return adapterStatusMap;
    }
}
