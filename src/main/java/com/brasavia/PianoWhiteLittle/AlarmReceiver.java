/*
 * Turns a scheduled alarm broadcast into a high-priority notification that opens StartUpActivity
 * when tapped, then books the next reminder. The reminder type read from the broadcast extras is
 * copied onto the activity intent, so the tap carries the same 24-hour or 72-hour value that
 * WakeupAlarmManager attached. On Android O and later the notification is built through
 * NotificationBuilderFactory on a channel registered first. Older releases use NotificationCompat
 * with an explicit priority instead. Each delivery ends by calling WakeupAlarmManager.sendRemind
 * with three days, so after the first alarm the reminder keeps recurring every three days as the
 * 72-hour type.
 */
package com.brasavia.PianoWhiteLittle;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {
    /**24小时通知*/
    public static final int ALARM_NOTIFY_TYPE_24HOUR = 101;
    /**72小时通知*/
    public static final int ALARM_NOTIFY_TYPE_72HOUR = 102;
    /**通知类型*/
    public static final String ALARM_NOTIFY_TYPE_NAME = "alarmTimeType";
    /**24小时通知通知*/
    public static final String event_notified_24hour_start = "notify_24h_start";
    /**72小时通知通知*/
    public static final String event_notified_72hour_start = "notify_72h_start";
    /**24小时通知曝光*/
    public static final String event_notified_24hour_impression = "notify_24h_imp";
    /**72小时通知曝光*/
    public static final String event_notified_72hour_impression = "notify_72h_imp";

    /**
     * Both builders post to channel_id, so on Android O and later a channel with this id has to
     * exist before notify is called.
     */
    private static final String channel_name = "NAME";
    private static final String channel_id = "ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The value comes from WakeupAlarmManager.sendRemind; getInt yields 0 when the key is
        // absent from the bundle.
        int notifyType = intent.getExtras().getInt(ALARM_NOTIFY_TYPE_NAME);
        Intent activityIntent = new Intent(context, StartUpActivity.class);
        activityIntent.putExtra(ALARM_NOTIFY_TYPE_NAME, notifyType);
        PendingIntent pi;
        // Android S and later require an explicit mutability flag on a PendingIntent. With request
        // code 0 and FLAG_UPDATE_CURRENT, each alarm rewrites the extras of the same pending
        // intent instead of creating a new one.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pi = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification notification;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通道
            NotificationChannel channel = new NotificationChannel(
                    AlarmReceiver.channel_id,
                    "Alarm",
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            notification =
                    NotificationBuilderFactory.createBuilder(context, AlarmReceiver.channel_id)
                            .setSmallIcon(R.drawable.ic_launcher_mipmap_foreground) //设置小图标
                            .setContentTitle(context.getText(R.string.alarm_title)) //设置标题
                            .setContentText(context.getText(R.string.alarm_description)) //设置描述
                            .setAutoCancel(true) //设置为可取消  用户点击就自动消失
                            .setContentIntent(pi) //点击打开 StartUpActivity
                            .build();
        } else {
            notification = new NotificationCompat.Builder(context, AlarmReceiver.channel_id)
                    .setSmallIcon(R.drawable.ic_launcher_mipmap_foreground)
                    .setContentTitle(context.getText(R.string.alarm_title))
                    .setContentText(context.getText(R.string.alarm_description))
                    .setAutoCancel(true)
                    .setContentIntent(pi)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .build();
        }
        // Creating a channel whose id already exists keeps a single channel rather than adding a
        // second, so this call and the earlier one both refer to channel_id.
        NotificationManager notificationManager  = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel= new NotificationChannel(
                    AlarmReceiver.channel_id,
                    AlarmReceiver.channel_name,
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 1001 makes a later alarm replace any reminder still on screen instead of
        // stacking another one.
        notificationManager.notify(1001, notification);

        // 每次通知完成后在安排下一次
        WakeupAlarmManager.sendRemind(context, 3);
    }
}
