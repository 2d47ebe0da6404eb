// Airship SDK stand-in (not served here): takes off with its options and holds the
// push manager, channel, contact, analytics, in-app automation and deep link listener.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.actions.DeepLinkListener;
import com.urbanairship.analytics.Analytics;
import com.urbanairship.automation.InAppAutomation;
import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.contacts.Contact;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.List;

public class UAirship {
    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static UAirship shared;
    private static final List<OnReadyCallback> waiting = new ArrayList<>();

    public final Application application;
    public final AirshipConfigOptions options;
    public final InAppAutomation inAppAutomation = new InAppAutomation();
    private final PushManager pushManager = new PushManager();
    private final AirshipChannel channel = new AirshipChannel();
    private final Contact contact = new Contact();
    private final Analytics analytics;
    private DeepLinkListener deepLinkListener;

    private UAirship(Application application, AirshipConfigOptions options) {
        this.application = application;
        this.options = options;
        analytics = new Analytics(options.analyticsEnabled);
    }

    /** Starts Airship (again, for a new application) and calls the callbacks that waited for it. */
    public static void takeOff(Application application, AirshipConfigOptions options) {
        shared = new UAirship(application, options);
        for (OnReadyCallback callback : waiting) {
            callback.onAirshipReady(shared);
        }
        waiting.clear();
    }

    public static UAirship shared() {
        if (shared == null) {
            throw new IllegalStateException("takeOff must be called before shared()");
        }
        return shared;
    }

    /** Calls back now when Airship has taken off, else at takeOff. */
    public static void shared(OnReadyCallback callback) {
        if (shared != null) {
            callback.onAirshipReady(shared);
        } else {
            waiting.add(callback);
        }
    }

    public PushManager getPushManager() { return pushManager; }
    public AirshipChannel getChannel() { return channel; }
    public Contact getContact() { return contact; }
    public Analytics getAnalytics() { return analytics; }
    public DeepLinkListener getDeepLinkListener() { return deepLinkListener; }

    public void setDeepLinkListener(DeepLinkListener listener) {
        deepLinkListener = listener;
    }
}
