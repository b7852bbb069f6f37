/*
 * Wraps the Notification.Builder constructor that takes a channel id, which needs Android O or
 * later.
 */
package com.brasavia.PianoWhiteLittle;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilderFactory {
    public static Notification.Builder createBuilder(Context c, String channelId) {
        return new Notification.Builder(c, channelId);
    }
}
