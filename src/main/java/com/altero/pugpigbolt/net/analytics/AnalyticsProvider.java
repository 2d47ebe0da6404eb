/*
 * Base of each analytics provider: keeps its config section and declares the calls Analytics fans
 * out; a subclass may also implement Push or DeeplinkHandler for App.start to pick up.
 */
package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;

import com.altero.pugpigbolt.domain.BoltConfig;

import java.util.Map;

/** One analytics service, made from its section of the config. */
public abstract class AnalyticsProvider {
    protected final BoltConfig.AnalyticsProviderConfig config;

    protected AnalyticsProvider(BoltConfig.AnalyticsProviderConfig config) {
        this.config = config;
    }

    public abstract void sendEvent(String action, String category, Analytics.AnalyticsParam param, Map<String, String> dimensions);

    public abstract void setEnabled(boolean enabled);

    public abstract void setScreen(Activity activity, String screen, Map<String, String> dimensions);
}
