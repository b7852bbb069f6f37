/*
 * Schedules and cancels a single wake-up alarm that sends a broadcast to AlarmReceiver a given
 * number of days from now. Both methods build the same PendingIntent, with request code 0 and an
 * intent aimed at AlarmReceiver, so stopRemind cancels whatever sendRemind set. sendRemind calls
 * stopRemind first, so at most one reminder is pending. Extras are not part of PendingIntent
 * matching, so the type extra does not split reminders into separate alarms.
 */
package com.brasavia.PianoWhiteLittle;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.fenvotor.toolkit.FenvoTorLog;

import java.util.Calendar;

public class WakeupAlarmManager {
    private static final String TAG = "WakeupAlarmManager";

    @SuppressLint("UnspecifiedImmutableFlag")
    public static void sendRemind(Context context, int daysLater) {
        FenvoTorLog.e(TAG, "sendRemind daysLater=" + daysLater);
        try {
            stopRemind(context);

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(System.currentTimeMillis());
            // Adding to DAY_OF_YEAR rolls over into the next month or year as needed, so the alarm
            // fires at the current clock time, daysLater days on.
            calendar.add(Calendar.DAY_OF_YEAR, daysLater);

            Intent intent = new Intent(context, AlarmReceiver.class);
            // A daysLater of 3 or more marks the broadcast as the 72-hour type, and anything lower
            // as the 24-hour type. For example, the 1 passed by AppActivity gives the 24-hour
            // type, and the 3 passed by AlarmReceiver gives the 72-hour type.
            if(daysLater >= 3) {
                intent.putExtra(AlarmReceiver.ALARM_NOTIFY_TYPE_NAME, AlarmReceiver.ALARM_NOTIFY_TYPE_72HOUR);
            } else {
                intent.putExtra(AlarmReceiver.ALARM_NOTIFY_TYPE_NAME, AlarmReceiver.ALARM_NOTIFY_TYPE_24HOUR);
            }
            PendingIntent pendingIntent;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // RTC_WAKEUP wakes the device at the given wall-clock time. From Android KitKat
            // onward, set is inexact, so delivery may come somewhat later than computed.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
            FenvoTorLog.e(TAG, "sendRemind err=" + e.getMessage());
        }
    }

    public static void stopRemind(Context context) {
        FenvoTorLog.e(TAG, "stopRemind");
        try {
            Intent intent = new Intent(context, AlarmReceiver.class);
            PendingIntent pendingIntent;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
            FenvoTorLog.e(TAG, "stopRemind err=" + e.getMessage());
        }
    }
}
