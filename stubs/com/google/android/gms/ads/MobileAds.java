/*
 * Stand-in for the Google Mobile Ads SDK (AdMob): not the SDK. No ad network is reached. Init and
 * loads answer asynchronously on the main thread; every load is filled unless a test has set an
 * error code with setLoadErrorCode, and then it fails with that code.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.function.Consumer;

/**
 * setLoadErrorCode, answerLoad and post have no counterpart in the SDK's MobileAds.
 */
public class MobileAds {
    private static int sLoadErrorCode = -1;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final AdapterStatus status = new AdapterStatus(AdapterStatus.State.READY, "stand-in, no ad network");
        post(() -> listener.onInitializationComplete(
                new InitializationStatus(Collections.singletonMap(MobileAds.class.getName(), status))));
    }

    /** For tests only: loads fail with this code from now on; a negative code lets them fill again. */
    public static void setLoadErrorCode(int code) {
        sLoadErrorCode = code;
    }

    /** Answers a load on the main thread, filled or failed as set above. */
    public static void answerLoad(final Runnable filled, final Consumer<LoadAdError> failed) {
        final int code = sLoadErrorCode;
        post(() -> {
            if (code < 0) {
                filled.run();
            } else {
                failed.accept(new LoadAdError(code));
            }
        });
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
