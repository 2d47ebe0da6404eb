// Airship SDK stand-in (not served here): told of notifications posted, opened,
// dismissed and of their action buttons.
package com.urbanairship.push;

public interface NotificationListener {
    void onNotificationPosted(NotificationInfo notificationInfo);

    boolean onNotificationForegroundAction(NotificationInfo notificationInfo, NotificationActionButtonInfo actionButtonInfo);

    void onNotificationBackgroundAction(NotificationInfo notificationInfo, NotificationActionButtonInfo actionButtonInfo);

    void onNotificationDismissed(NotificationInfo notificationInfo);

    /** False lets Airship go on with its default handling. */
    boolean onNotificationOpened(NotificationInfo notificationInfo);
}
