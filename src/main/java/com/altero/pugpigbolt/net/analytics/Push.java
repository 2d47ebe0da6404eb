package com.altero.pugpigbolt.net.analytics;

import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

/** The provider that push messages and tokens go to. */
public interface Push {
    void onMessageReceived(RemoteMessage message);

    void onNewToken(String token);

    Uri getDeeplinkfromBundle(Bundle bundle);

    String retrieveValueFromPayload(RemoteMessage message, String id);

    String getPushIdentifier();
}
