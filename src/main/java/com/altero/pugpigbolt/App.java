/*
 * Holds the process-wide state that the rest of the app reads through static getters; every field
 * stays null until BoltApplication calls start. start reads config.json and theme.json from assets
 * and makes one analytics provider for each config section present. It then sorts the providers by
 * role: one implementing Push becomes the push target, and each one implementing DeeplinkHandler
 * joins the list that handleDeepLink asks in order. BoltApplication's lifecycle callbacks write
 * foregroundActivity.
 */
package com.altero.pugpigbolt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.net.Auth;
import com.altero.pugpigbolt.net.analytics.Analytics;
import com.altero.pugpigbolt.net.analytics.AnalyticsMixPanel;
import com.altero.pugpigbolt.net.analytics.AnalyticsProvider;
import com.altero.pugpigbolt.net.analytics.AnalyticsUrbanAirship;
import com.altero.pugpigbolt.net.analytics.DeeplinkHandler;
import com.altero.pugpigbolt.net.analytics.Push;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's static facade, started by BoltApplication.
 */
public class App {
    private static Application context;
    private static BoltConfig config;
    private static BoltTheme theme;
    private static Auth auth;
    private static Analytics analytics;
    private static Push push;
    /**
     * Cleared and refilled by start, so calling start again keeps no handlers from earlier
     * providers.
     */
    private static final List<DeeplinkHandler> deeplinkHandlers = new ArrayList<>();
    private static final Logger log = new Logger();
    /**
     * Package-private so BoltApplication can set it on resume and clear it on pause; null while no
     * activity is resumed.
     */
    static Activity foregroundActivity;

    /** Loads the shipped config and theme, then makes Auth, a provider per config section and Analytics. */
    static void start(Application application) throws IOException, JSONException {
        context = application;
        // resolve must run after Gson fills the fields, because Gson never sets the transient
        // initialLevel; without it initialLevel stays null.
        config = new Gson().fromJson(asset("config.json"), BoltConfig.class).resolve();
        theme = new BoltTheme(new JSONObject(asset("theme.json")));
        // Built before Analytics is used, since Analytics asks Auth for the subscribed level in
        // every call.
        auth = new Auth(config);

        List<AnalyticsProvider> providers = new ArrayList<>();
        if (config.mixpanel != null) {
            providers.add(new AnalyticsMixPanel(config.mixpanel));
        }
        if (config.urbanAirship != null) {
            providers.add(new AnalyticsUrbanAirship(config.urbanAirship));
        }
        // Reset before the scan, so a provider list with no Push leaves push null rather than an
        // earlier provider.
        push = null;
        deeplinkHandlers.clear();
        for (AnalyticsProvider provider : providers) {
            // Two separate checks rather than else-if, because one provider may be both the push
            // target and a deep link handler; with several Push providers the last in list order
            // wins.
            if (provider instanceof Push) {
                push = (Push) provider;
            }
            if (provider instanceof DeeplinkHandler) {
                deeplinkHandlers.add((DeeplinkHandler) provider);
            }
        }
        analytics = new Analytics(providers);
    }

    private static String asset(String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static Context getContext() { return context; }
    public static Logger getLog() { return log; }
    public static BoltConfig getConfig() { return config; }
    public static BoltTheme getTheme() { return theme; }
    public static Auth getAuth() { return auth; }
    public static Analytics getAnalytics() { return analytics; }
    public static Push getPush() { return push; }
    public static String getBoltWebVersion() { return config.boltWebVersion; }
    public static Activity foregroundActivity() { return foregroundActivity; }

    /**
     * Posts rather than runs, so the runnable executes later on the main thread even when the
     * caller is already on it.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Offers the link to each deep link handler, else opens it with a view intent. */
    public static void handleDeepLink(Activity activity, Uri uri, DeepLinkSource source, boolean resetStack) {
        log.i("Deep link %s from %s", uri, source.name);
        // Handlers are asked in provider list order, and the first that returns true ends the
        // search, so a link is opened once.
        for (DeeplinkHandler handler : deeplinkHandlers) {
            if (handler.openUri(activity, uri)) {
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK with CLEAR_TASK drops the task's current activities, so the link's target
        // starts a fresh back stack.
        if (resetStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }

    public static class DeepLinkSource {
        public final String name;

        public DeepLinkSource(String name) {
            this.name = name;
        }
    }

    public static class Logger {
        public void i(String format, Object... args) {
            Log.i("Bolt", String.format(format, args));
        }

        public void d(String format, Object... args) {
            Log.d("Bolt", String.format(format, args));
        }
    }
}
