/*
 * Stand-in for Firebase Analytics: not the SDK. It sends nothing; getInstance hands out one
 * instance per process.
 */
package com.google.firebase.analytics;

import android.content.Context;

/**
 * Has none of the SDK's methods such as logEvent.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }
}
