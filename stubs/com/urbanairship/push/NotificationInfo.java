// Airship SDK stand-in (not served here): a posted notification and its message.
package com.urbanairship.push;

public class NotificationInfo {
    private final PushMessage message;
    public final int notificationId;

    public NotificationInfo(PushMessage message, int notificationId) {
        this.message = message;
        this.notificationId = notificationId;
    }

    public PushMessage getMessage() {
        return message;
    }
}
