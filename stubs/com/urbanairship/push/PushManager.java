// Airship SDK stand-in (not served here): posts push messages as notifications, while
// the user has notifications enabled, and tells the notification listener.
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

public class PushManager {
    /**
     * Kept only in memory and false at start, so each run posts nothing until
     * setUserNotificationsEnabled(true) is called, unlike Airship, which keeps this setting across
     * launches.
     */
    private boolean userNotificationsEnabled;
    private NotificationListener notificationListener;
    private int lastNotificationId;

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public void setNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }

    public NotificationListener getNotificationListener() {
        return notificationListener;
    }

    /** Posts the message's "title" and "alert" with the configured icon and accent colour. */
    public void deliver(Context context, PushMessage message) {
        if (!userNotificationsEnabled) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("airship", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        AirshipConfigOptions options = UAirship.shared().options;
        Notification notification = new Notification.Builder(context, "airship")
                .setSmallIcon(options.notificationIcon)
                .setColor(options.notificationAccentColor)
                .setContentTitle(message.getExtra("title"))
                .setContentText(message.getExtra("alert"))
                .build();
        manager.notify(++lastNotificationId, notification);
        if (notificationListener != null) {
            notificationListener.onNotificationPosted(new NotificationInfo(message, lastNotificationId));
        }
    }
}
