// Airship SDK stand-in (not served here): the action button tapped on a notification.
package com.urbanairship.push;

public class NotificationActionButtonInfo {
}
