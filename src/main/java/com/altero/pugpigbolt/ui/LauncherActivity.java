package com.altero.pugpigbolt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.altero.pugpigbolt.App;

/**
 * The launcher: opens the deep link kept for it, once, else the subscribe screen.
 */
public class LauncherActivity extends BaseActivity {
    /** A deep link that arrived while no screen could open it. */
    public static Uri futureDeepLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri deepLink = futureDeepLink;
        futureDeepLink = null;
        if (deepLink != null) {
            App.handleDeepLink(this, deepLink, new App.DeepLinkSource("Launcher"), false);
        } else {
            startActivity(new Intent(this, SubscribeActivity.class));
        }
        finish();
    }
}
