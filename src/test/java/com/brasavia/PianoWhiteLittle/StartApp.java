/*
 * Runs the app once by hand through Robolectric, without making any assertions. It starts
 * StartUpActivity from the launch intent, then builds AppActivity from the intent that activity
 * started, so the game sees what a real launch passes. It prints the log as it goes, along with
 * preload completion and the count of reminder alarms.
 */
package com.brasavia.PianoWhiteLittle;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.cpp.SoundNotePlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not one of the tests: launches StartUpActivity as the launcher does, follows the
 * intent it starts into AppActivity, lets the start-up work settle and prints the app's log.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws InterruptedException {
        // Sends Robolectric's log to stdout, so the app's log lines print as it runs.
        ShadowLog.stream = System.out;
        // The listener is registered before the activity is built, so the preload it watches
        // cannot finish unseen.
        SoundNotePlayer.setOnPreloadComplementedListener(
                () -> System.out.println("StartApp: note preload complete"));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class, launch).setup().get();
        // The intent StartUpActivity started is taken from its shadow.
        Intent opened = shadowOf(startUp).getNextStartedActivity();
        System.out.println("StartApp: " + launch.getComponent().getShortClassName() + " opened "
                + opened.getComponent().getShortClassName());
        Robolectric.buildActivity(AppActivity.class, opened).setup();
        // The ad loads wait on Timer threads (up to 1.5 s), so the main looper is run for a while.
        TestApp.settle(3000);
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        // Reports how many reminder alarms start-up left scheduled.
        System.out.println("StartApp: reminder alarms scheduled: " + shadowOf(alarms).getScheduledAlarms().size());
    }
}
