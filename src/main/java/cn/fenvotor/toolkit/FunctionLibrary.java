/*
 * Stores the game activity and the start-up ad-skip decision in static fields. It logs that
 * decision under the Hello Function tag, and the start-up tests read that line.
 */
package cn.fenvotor.toolkit;

import com.brasavia.PianoWhiteLittle.AppActivity;

/**
 * Holds the game activity and whether start-up skipped the ads on this device.
 */
public class FunctionLibrary {
    private static AppActivity mAppActivity = null;
    private static boolean mIsAdsSkipped = false;

    public static void initData(AppActivity activity, boolean isAdsSkipped) {
        mAppActivity = activity;
        mIsAdsSkipped = isAdsSkipped;
        FenvoTorLog.d("Hello Function", "initData isAdsSkipped=" + isAdsSkipped);
    }
}
