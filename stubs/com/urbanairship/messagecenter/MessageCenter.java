// Airship SDK stand-in (not served here): opens the message center's screen.
package com.urbanairship.messagecenter;

import android.content.Context;
import android.content.Intent;

import com.urbanairship.UAirship;

public class MessageCenter {
    private final Context context;

    private MessageCenter(Context context) {
        this.context = context;
    }

    public static MessageCenter shared() {
        return new MessageCenter(UAirship.shared().application);
    }

    /**
     * Starts MessageActivity; Airship's library opens its message center instead.
     */
    public void showMessageCenter() {
        context.startActivity(new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
