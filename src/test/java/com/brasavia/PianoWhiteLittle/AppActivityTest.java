/*
 * Start-up and reminder tests for the app activity. Start-up is checked through the last log line
 * under each tag, with screen size and memory faked through qualifiers and the shadowed
 * ActivityManager. Lifecycle forwarding is checked through the AdView and MidiDriver log tags and
 * the sound pool shadow's record. The reminder tests read alarms and notifications from
 * Robolectric's shadows. They call WakeupAlarmManager and AlarmReceiver directly rather than
 * waiting for real alarms.
 */
package com.brasavia.PianoWhiteLittle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.fenvotor.toolkit.AdmobLibrary;
import cn.fenvotor.toolkit.DeviceLibrary;

import java.util.List;

import org.cocos2dx.cpp.ShadowAssetSoundPool;
import org.cocos2dx.cpp.SoundNotePlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * One day in ms. Alarm trigger times are compared against this.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensAppActivity() {
        // The launch intent comes from the manifest, so this also checks which activity is the
        // launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class, launch).setup().get();
        assertEquals(AppActivity.class.getName(), shadowOf(startUp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(startUp.isFinishing());
    }

    @Test
    public void ordinaryPhoneStartsAds() {
        TestApp.start();
        assertFalse(DeviceLibrary.isTablet());
        // An ordinary phone: ads are not skipped, and MobileAds initialisation completes.
        assertEquals("initData isAdsSkipped=false", lastLog("Hello Function"));
        assertEquals("MobileAds onInitializationComplete!!", lastLog("Hello MobileAds"));
    }

    @Test
    public void excludedDeviceSkipsAdsWhateverItsCase() {
        // With this device name, start-up must skip ads and never log MobileAds completion.
        ShadowBuild.setDevice("hwdra-mg");
        TestApp.start();
        assertEquals("initData isAdsSkipped=true", lastLog("Hello Function"));
        assertEquals(null, lastLog("Hello MobileAds"));
    }

    /**
     * The large qualifier gives a large screen layout, so DeviceLibrary.isTablet reads true.
     */
    @Test
    @Config(qualifiers = "large")
    public void smallMemoryTabletSkipsAds() {
        // These memory tests set the threshold. A tablet with 1024 MB total skips ads, while 1025
        // MB (next test) does not.
        setMemory(1024, 300);
        TestApp.start();
        assertEquals("initData isAdsSkipped=true", lastLog("Hello Function"));
        assertTrue(DeviceLibrary.isTablet());
        // setMemory stores bytes, and getTotalMemory divides back, so 1024 * 1048576 bytes reads
        // as 1024.
        assertEquals(1024, DeviceLibrary.getTotalMemory());
        assertEquals(300, DeviceLibrary.getMemoryFree());
    }

    @Test
    @Config(qualifiers = "large")
    public void largerTabletStartsAds() {
        setMemory(1025, 300);
        TestApp.start();
        assertEquals("initData isAdsSkipped=false", lastLog("Hello Function"));
    }

    @Test
    public void lifecycleReachesBannerMidiAndSounds() throws InterruptedException {
        ActivityController<AppActivity> app = TestApp.start();
        // Lets the start-up posts run before the banner is requested.
        TestApp.settle(100);
        AdmobLibrary.requestBannerAds();
        TestApp.settle(100);
        // The pool is a private static, so it is read by reflection and then unwrapped to its
        // shadow.
        ShadowAssetSoundPool pool = Shadow.extract(ReflectionHelpers.getStaticField(SoundNotePlayer.class, "mSoundPool"));
        // Clears earlier events so that only those from the pause and resume below are compared.
        pool.lifecycle.clear();
        ShadowLog.clear();
        app.pause().resume();
        TestApp.settle(100);
        assertEquals(List.of("pause", "resume"), TestApp.logs("AdView"));
        // The MIDI driver is stopped and started again. Start re-sends the last program change: C0
        // 00 is program 0 on channel 0.
        assertEquals(List.of("stop", "start", "C0 00"), TestApp.logs("MidiDriver"));
        app.pause().stop().destroy();
        // Each pause gives autoPause, the resume gives autoResume, and destroy gives release.
        assertEquals(List.of("autoPause", "autoResume", "autoPause", "release"), pool.lifecycle);
        assertEquals(List.of("pause", "resume", "pause", "destroy"), TestApp.logs("AdView"));
    }

    @Test
    public void startUpKeepsOneDailyReminder() {
        TestApp.start();
        // Start-up has already set a reminder. sendRemind must replace it, so onlyAlarm still
        // finds one 24-hour alarm a day ahead.
        WakeupAlarmManager.sendRemind(context, 1);
        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The 60 s tolerance absorbs the time between scheduling and this read.
        assertEquals(DAY, alarm.getTriggerAtMs() - System.currentTimeMillis(), 60_000);
        assertEquals(AlarmReceiver.ALARM_NOTIFY_TYPE_24HOUR, alarmType(alarm));
    }

    @Test
    public void threeDaysLaterIs72HourTypeAndStopCancels() {
        // A day count of 2 gives the 24-hour type and 3 gives the 72-hour type. Each call replaces
        // the previous alarm.
        WakeupAlarmManager.sendRemind(context, 2);
        assertEquals(AlarmReceiver.ALARM_NOTIFY_TYPE_24HOUR, alarmType(onlyAlarm()));
        WakeupAlarmManager.sendRemind(context, 3);
        assertEquals(AlarmReceiver.ALARM_NOTIFY_TYPE_72HOUR, alarmType(onlyAlarm()));
        WakeupAlarmManager.stopRemind(context);
        assertTrue(shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmNotifiesAndRemindsThreeDaysOn() {
        Intent fired = new Intent(context, AlarmReceiver.class)
                .putExtra(AlarmReceiver.ALARM_NOTIFY_TYPE_NAME, AlarmReceiver.ALARM_NOTIFY_TYPE_24HOUR);
        // Calls the receiver directly, as if the 24-hour alarm had fired.
        new AlarmReceiver().onReceive(context, fired);

        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1001);
        assertEquals(R.drawable.ic_launcher_mipmap_foreground, notification.getSmallIcon().getResId());
        assertEquals(context.getText(R.string.alarm_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals(context.getText(R.string.alarm_description), notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        // The notification cancels itself when tapped. The tap opens StartUpActivity and carries
        // the alarm type on.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartUpActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(AlarmReceiver.ALARM_NOTIFY_TYPE_24HOUR, tap.getIntExtra(AlarmReceiver.ALARM_NOTIFY_TYPE_NAME, 0));

        // Firing also schedules the next reminder three days on, as the 72-hour type.
        ScheduledAlarm next = onlyAlarm();
        assertEquals(3 * DAY, next.getTriggerAtMs() - System.currentTimeMillis(), 60_000);
        assertEquals(AlarmReceiver.ALARM_NOTIFY_TYPE_72HOUR, alarmType(next));
    }

    /**
     * Converts MB to bytes for the shadowed ActivityManager. For example, 1025 MB becomes
     * 1074790400.
     */
    private static void setMemory(long totalMb, long freeMb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = totalMb * 1024 * 1024;
        memory.availMem = freeMb * 1024 * 1024;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    /**
     * Fails unless exactly one alarm is scheduled and it targets AlarmReceiver.
     */
    private ScheduledAlarm onlyAlarm() {
        List<ScheduledAlarm> alarms = shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
        return alarms.get(0);
    }

    private static int alarmType(ScheduledAlarm alarm) {
        // Gives 0 when the type extra is missing.
        return shadowOf(alarm.operation).getSavedIntent().getIntExtra(AlarmReceiver.ALARM_NOTIFY_TYPE_NAME, 0);
    }

    private static String lastLog(String tag) {
        List<String> messages = TestApp.logs(tag);
        // Returns null when the tag never logged anything, which the excluded-device test relies
        // on.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
