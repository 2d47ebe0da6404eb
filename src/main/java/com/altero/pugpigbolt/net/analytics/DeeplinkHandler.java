package com.altero.pugpigbolt.net.analytics;

import android.content.Context;
import android.net.Uri;

/** Asked first by App.handleDeepLink; true when it opened the link itself. */
public interface DeeplinkHandler {
    boolean openUri(Context context, Uri uri);
}
