// Airship SDK stand-in (not served here): hands Firebase's messages and tokens to Airship.
package com.urbanairship.push.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

public class AirshipFirebaseIntegration {
    public static void processMessageSync(Context context, RemoteMessage message) {
        UAirship.shared().getPushManager().deliver(context, new PushMessage(message.getData()));
    }

    public static void processNewToken(Context context, String token) {
        UAirship.shared().getChannel().register(token);
    }
}
