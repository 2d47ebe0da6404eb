/*
 * Sends the app's analytics events to Mixpanel and keeps a Mixpanel people profile in step with
 * user and status data. The constructor sets the log level, gets the Mixpanel instance for the
 * configured token, applies an optional server URL, ties events and the people profile to the
 * current distinct ID, and registers for activity lifecycle callbacks. `sendEvent` and `setScreen`
 * build each event's properties through `props`. `props` sends two status dimensions to the people
 * profile rather than the event, and only when they change. `setUserInfo` switches the identity to
 * the signed-in user's ID and copies the remaining user fields onto the profile.
 */
package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.util.JSONUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.util.MPLog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * MixPanel
 */
public class AnalyticsMixPanel extends AnalyticsProvider implements Application.ActivityLifecycleCallbacks, AnalyticsUserInfo
{
    private final MixpanelAPI mixpanel;

    public AnalyticsMixPanel(BoltConfig.MixPanelConfig config)
    {
        super(config);

        // Verbose Mixpanel logging only when the config asks for it; otherwise only warnings and
        // errors are logged.
        MPLog.setLevel(config.logging ? MPLog.VERBOSE : MPLog.WARN);
        mixpanel = MixpanelAPI.getInstance(App.getContext(), config.token, true);
        if (!TextUtils.isEmpty(config.server)) {
            mixpanel.setServerURL(config.server);
        }
        // Identifying with the instance's own distinct ID makes events and the people profile
        // below share one ID before any explicit user ID arrives through setUserInfo.
        mixpanel.identify(mixpanel.getDistinctId());

        // identify the people profile with the same id
        mixpanel.getPeople().identify(mixpanel.getDistinctId());

        //flush events when activities are destroyed
        if (App.getContext() instanceof Application) {
            ((Application)App.getContext()).registerActivityLifecycleCallbacks(this);
        }

        App.getLog().i("Mixpanel Identity %s", mixpanel.getDistinctId());
    }

    /**
     * Last values written to the people profile for the two status dimensions; both start null, so
     * the first non-null value of each is always sent.
     */
    private String cachedSubscriberStatus;
    private String cachedNotificationStatus;
    /**
     * Builds one event's properties: fixed version fields, then param and category if non-empty,
     * then the dimensions under their short names, then the app identifier fields from the config.
     */
    private JSONObject props(String category, String param, Map<String, String> dimensions)
    {
        JSONObject props = new JSONObject();

        JSONUtils.put(props, "pugpigBoltVersion", "3.16.6");
        JSONUtils.put(props, "pugpigConfigurationVersion", Integer.toString(App.getConfig().version));
        JSONUtils.put(props, "pugpigTimelineVersion", App.getBoltWebVersion());

        if (!TextUtils.isEmpty(param)) {
            JSONUtils.put(props, "param", param);
        }
        if (!TextUtils.isEmpty(category)) {
            JSONUtils.put(props, "category", category);
        }
        for (Map.Entry<String, String> entry : dimensions.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // For example, if "pugpigSubscriberStatus#4" arrives twice with the same value, only
            // the first call sets the profile property; either way the key is left out of the
            // event properties.
            if (value != null && "pugpigSubscriberStatus#4".equals(key)) {
                if (!value.equals(cachedSubscriberStatus)) {
                    cachedSubscriberStatus = value;
                    mixpanel.getPeople().set(Analytics.Dimension.shortDimensionFor(key), entry.getValue());
                }
            }
           else if (value != null && "pugpigNotificationsAllowedStatus".equals(key)) {
                if (!value.equals(cachedNotificationStatus)) {
                    cachedNotificationStatus = value;
                    mixpanel.getPeople().set(Analytics.Dimension.shortDimensionFor(key), entry.getValue());
                }
            }
            else {
                JSONUtils.put(props, Analytics.Dimension.shortDimensionFor(key), value);
            }
        }
        //The standard app config parameters
        BoltConfig.AppIdentifiersConfig ai = App.getConfig().appIdentifiers;
        JSONUtils.put(props, "Pugpig App Name", ai.app_name);
        JSONUtils.put(props, "Pugpig Account Name", ai.account_name);
        JSONUtils.put(props, "Pugpig Account Code", ai.account_code);
        JSONUtils.put(props, "Pugpig Account External ID", ai.account_external_id);
        JSONUtils.put(props, "Pugpig Publication Name", ai.publication_name);
        JSONUtils.put(props, "Pugpig Publication Code", ai.publication_code);
        JSONUtils.put(props, "Pugpig Publication External ID", ai.publication_external_id);

        return props;
    }

    @Override
    public void sendEvent(String action, String category, Analytics.AnalyticsParam param, Map<String, String> dimensions)
    {
        // valueOrNull lets callers pass a null param, as setScreen does.
        JSONObject props = props(category, Analytics.AnalyticsParam.valueOrNull(param), dimensions);
        mixpanel.track(action, props);

        // The logout event is tracked before reset, so it is still attributed to the outgoing
        // identity; events after reset start under a new distinct ID.
        if ("BoltLogout".equals(action)) {
            mixpanel.reset();
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        if (mixpanel != null) {
            // Flushing first sends queued events before the opt-in state changes.
            mixpanel.flush();
            if (enabled) {
                mixpanel.optInTracking();
            } else {
                mixpanel.optOutTracking();
            }
        }
    }

    @Override
    public void setScreen(Activity activity, String screen, Map<String, String> dimensions)
    {
        // The screen name is added to the caller's map, so the map must be mutable, and the caller
        // sees the extra entry afterwards.
        dimensions.put("pugpigScreenName", screen);
        sendEvent("setScreen", null, null, dimensions);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        // Flushing whenever an activity is destroyed sends queued events before the app may leave
        // memory.
        mixpanel.flush();
    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityResumed(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    @Override
    public void setUserInfo(Map<String, String> userInfo, Map<String, List<String>> currentCustomTags) {
        String ruid = UserDimension.userID(userInfo);
        // Identity changes only when a user ID is present and differs from the current distinct
        // ID; a null ID leaves the existing identity in place.
        if ((ruid != null) && (!TextUtils.equals(ruid, mixpanel.getDistinctId()))) {
            mixpanel.identify(ruid);
            mixpanel.getPeople().set("User ID", ruid);
            App.getLog().d("Mixpanel explicit identity: %s", ruid);
        }

        //we set all other custom parameters; the user id is handled above
        for (String key: userInfo.keySet()) {
            // The user ID key is skipped because it is already handled above as the identity and
            // "User ID".
            if (!key.equals("http://schema.pugpig.com/user/id")) {
                mixpanel.getPeople().set(UserDimension.shortDimensionFor(key), UserDimension.stringValue(key, userInfo));
            }
        }
    }
}
