// Airship SDK stand-in (not served here): opens a preference center's screen.
package com.urbanairship.preferencecenter;

import android.content.Context;
import android.content.Intent;

import com.urbanairship.UAirship;

public class PreferenceCenter {
    private final Context context;

    private PreferenceCenter(Context context) {
        this.context = context;
    }

    public static PreferenceCenter shared() {
        return new PreferenceCenter(UAirship.shared().application);
    }

    /**
     * Always starts the screen; Airship's version first asks any open listener.
     */
    public void open(String preferenceCenterId) {
        context.startActivity(new Intent(context, PreferenceCenterActivity.class)
                .putExtra("id", preferenceCenterId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
