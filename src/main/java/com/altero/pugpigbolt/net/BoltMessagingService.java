/*
 * Forwards each Firebase message and each new token to App.getPush(), so App must be started with
 * a provider that implements Push.
 */
package com.altero.pugpigbolt.net;

import androidx.annotation.NonNull;

import com.altero.pugpigbolt.App;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/** Hands Firebase's messages and tokens to the push provider. */
public class BoltMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        App.getPush().onMessageReceived(message);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        App.getPush().onNewToken(token);
    }
}
