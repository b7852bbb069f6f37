/*
 * Fetches the analytics instance once at init, using the activity as context, and keeps it in a
 * static field for the rest of the process.
 */
package cn.fenvotor.toolkit;

import com.brasavia.PianoWhiteLittle.AppActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the app's analytics instance.
 */
public class FirebaseAnalyticsLibrary {
    private static FirebaseAnalytics mFirebaseAnalytics = null;

    public static void init(AppActivity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }
}
