/*
 * Answers screen-size and memory questions about the activity stored by init. Each query reads the
 * system again, so results follow the current configuration and memory state.
 */
package cn.fenvotor.toolkit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

import com.brasavia.PianoWhiteLittle.AppActivity;

/**
 * Device facts read from the system. init must run before the queries.
 */
public class DeviceLibrary {
    /**
     * Converts bytes to MB by integer division, which truncates: 1.5 MB of bytes (1572864) reports
     * 1.
     */
    private static final long BYTES_PER_MB = 1024L * 1024L;

    private static AppActivity mAppActivity = null;

    public static void init(AppActivity activity) {
        mAppActivity = activity;
    }

    /**
     * Large and extra-large screens, about 7 inches and up, count as tablets.
     */
    public static boolean isTablet() {
        // Masking keeps only the size bits of screenLayout. Large and extra-large pass the test,
        // and an undefined size (0) reads as a phone.
        int screenSize = mAppActivity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Total memory of the device in MB.
     */
    public static long getTotalMemory() {
        return getMemoryInfo().totalMem / BYTES_PER_MB;
    }

    /**
     * Memory still available to apps in MB.
     */
    public static long getMemoryFree() {
        return getMemoryInfo().availMem / BYTES_PER_MB;
    }

    /**
     * Builds a fresh MemoryInfo on every call and has the ActivityManager fill it, so totalMem and
     * availMem arrive in bytes.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) mAppActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
