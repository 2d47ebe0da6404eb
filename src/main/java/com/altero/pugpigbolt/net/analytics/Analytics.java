/*
 * Fans each tracking call out to every provider in list order, each with its own freshly built map
 * of dimensions. The dimensions read the subscribed level from App.getAuth() and the notification
 * permission from the system at call time, so App.start must have built Auth first.
 */
package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;

import androidx.core.app.NotificationManagerCompat;

import com.altero.pugpigbolt.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hands each analytics call on to every provider. */
public class Analytics {
    public final List<AnalyticsProvider> providers;

    public Analytics(List<AnalyticsProvider> providers) {
        this.providers = providers;
    }

    /** The dimensions sent with every call: the subscriber and notifications-allowed status. */
    private static Map<String, String> dimensions() {
        Map<String, String> dimensions = new HashMap<>();
        // Keys may carry a "#n" suffix, which Dimension.shortDimensionFor strips.
        dimensions.put("pugpigSubscriberStatus#4", App.getAuth().getCurrentlySubscribedLevel() != null ? "subscriber" : "not subscriber");
        dimensions.put("pugpigNotificationsAllowedStatus", NotificationManagerCompat.from(App.getContext()).areNotificationsEnabled() ? "allowed" : "not allowed");
        return dimensions;
    }

    private void sendEvent(String action, String category, String param) {
        for (AnalyticsProvider provider : providers) {
            // dimensions() runs once per provider, so no two providers share a map.
            provider.sendEvent(action, category, new AnalyticsParam(param), dimensions());
        }
    }

    /** Reports a screen; category and extraDimensions, when given, are added to its dimensions. */
    public void setScreen(Activity activity, String screen, String category, Map<String, String> extraDimensions) {
        for (AnalyticsProvider provider : providers) {
            // A separate map per provider keeps category and extras from leaking between
            // providers; putAll runs last, so extras replace category or base entries with the
            // same key.
            Map<String, String> dimensions = dimensions();
            if (category != null) {
                dimensions.put("category", category);
            }
            if (extraDimensions != null) {
                dimensions.putAll(extraDimensions);
            }
            provider.setScreen(activity, screen, dimensions);
        }
    }

    public void trackNotificationOpen(String campaign) {
        sendEvent("NotificationOpened", "Notification", campaign);
    }

    public void trackSubscriptionChosen(String subscriptionId) {
        sendEvent("SubscriptionChosen", "Subscription", subscriptionId);
    }

    public static class Dimension {
        /** The key without its "#n" suffix: "pugpigSubscriberStatus#4" gives "pugpigSubscriberStatus". */
        public static String shortDimensionFor(String key) {
            // Cuts at the first '#'; a key without one is returned whole.
            int hash = key.indexOf('#');
            return hash < 0 ? key : key.substring(0, hash);
        }

        public static String stringDimensionFor(String key) {
            return shortDimensionFor(key);
        }
    }

    public static class AnalyticsParam {
        public final String value;

        public AnalyticsParam(String value) {
            this.value = value;
        }

        public static String valueOrNull(AnalyticsParam param) {
            return param == null ? null : param.value;
        }
    }
}
