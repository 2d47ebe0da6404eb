/*
 * Connects the app to Urban Airship for analytics events, push messages, in-app messages, user
 * tags and attributes, and deep links. The constructor builds the Airship options from the app
 * config, starts Airship, and turns user notifications on. Once Airship is ready, it installs a
 * deep link listener and an in-app message listener. These two share
 * `LauncherActivity.futureDeepLink`: the first stores a link it cannot open now, and the second
 * opens that link when a tapped button carries the same one. A notification listener reports each
 * opened push to the app's analytics. `setUserInfo` syncs tag groups, the named user and
 * attributes, but only when the custom tags have changed. `openUri` takes over "airship" scheme
 * links.
 */
package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;
import com.incisivemedia.iaandroid.R;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.ui.LauncherActivity;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.actions.DeepLinkListener;
import com.urbanairship.analytics.CustomEvent;
import com.urbanairship.automation.InAppAutomation;
import com.urbanairship.channel.AttributeEditor;
import com.urbanairship.channel.TagGroupsEditor;
import com.urbanairship.iam.ButtonInfo;
import com.urbanairship.iam.InAppMessage;
import com.urbanairship.iam.InAppMessageListener;
import com.urbanairship.iam.ResolutionInfo;
import com.urbanairship.json.JsonValue;
import com.urbanairship.messagecenter.MessageActivity;
import com.urbanairship.messagecenter.MessageCenter;
import com.urbanairship.preferencecenter.PreferenceCenter;
import com.urbanairship.push.NotificationActionButtonInfo;
import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.NotificationListener;
import com.urbanairship.push.fcm.AirshipFirebaseIntegration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Urban Airship
 */
public class AnalyticsUrbanAirship extends AnalyticsProvider implements Push, AnalyticsUserInfo, DeeplinkHandler
{
    public AnalyticsUrbanAirship(BoltConfig.UrbanAirshipConfig config)
    {
        super(config);

        // Populate AirshipConfigOptions from the app config
        AirshipConfigOptions.Builder options = new AirshipConfigOptions.Builder();
        // Each key and secret is set only when non-empty; empty or missing values leave the
        // builder's default.
        if (!TextUtils.isEmpty(config.developmentAppKey)) {
            options.setDevelopmentAppKey(config.developmentAppKey);
        }
        if (!TextUtils.isEmpty(config.developmentAppSecret)) {
            options.setDevelopmentAppSecret(config.developmentAppSecret);
        }
        if (!TextUtils.isEmpty(config.productionAppKey)) {
            options.setProductionAppKey(config.productionAppKey);
        }
        if (!TextUtils.isEmpty(config.productionAppSecret)) {
            options.setProductionAppSecret(config.productionAppSecret);
        }
        options.setUrlAllowList(config.whitelist);
        // A site of "EU" in any letter case selects the EU data centre; every other value selects
        // the US one.
        options.setSite(config.site.equalsIgnoreCase("EU")?AirshipConfigOptions.SITE_EU:AirshipConfigOptions.SITE_US);

        // Production mode is set whatever keys were supplied, so the production key and secret are
        // the ones that matter.
        options.setInProduction(true);
        options.setAnalyticsEnabled(config.analyticsEnabled);
        options.setDevelopmentLogLevel(config.debugLogging ? Log.DEBUG : Log.ERROR);
        options.setNotificationAccentColor(App.getTheme().getNotification_icon_colour());
        options.setNotificationIcon(R.drawable.notification_icon);
        options.setSuppressAllowListError(true);

        // Create Airship object with our configuration
        AirshipConfigOptions configOptions = options.build();
        // Validation runs before takeOff, so an invalid set of options fails here rather than
        // inside Airship.
        configOptions.validate();
        // The cast needs App.getContext() to be the Application object.
        UAirship.takeOff((Application) App.getContext(), configOptions);

        // User notifications are switched on each time this provider is built.
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
        // The listeners below are installed only once Airship reports it is ready.
        UAirship.shared(new UAirship.OnReadyCallback()
        {
            @Override
            public void onAirshipReady(UAirship airship)
            {
                airship.setDeepLinkListener(new DeepLinkListener() {
                    @Override
                    public boolean onDeepLink(@NonNull String deepLink) {
                        Uri uri = Uri.parse(deepLink);
                        // A link from the message centre's message screen opens at once in that
                        // activity; any other link is parked for LauncherActivity.
                        if (App.foregroundActivity() instanceof MessageActivity) {
                            App.handleDeepLink(App.foregroundActivity(), uri, new App.DeepLinkSource("AirshipMessage"), false);
                        } else {
                            //keep it for the launcher to open later
                            LauncherActivity.futureDeepLink = uri;
                        }
                        //true is used to indicate the deeplink is handled, the default action won't be performed
                        return true;
                    }
                });

                //In app messaging
                InAppAutomation.shared().getInAppMessageManager()
                        .addListener(new InAppMessageListener() {
                            @Override
                            public void onMessageDisplayed(@NonNull String scheduleId, @NonNull InAppMessage message) {
                            }

                            // Finishes the parked-link flow: if a link is waiting, an activity is
                            // in the foreground, and the tapped button's "deep_link_action" parses
                            // to the same URI, the link is opened here.
                            @Override
                            public void onMessageFinished(@NonNull String scheduleId, @NonNull InAppMessage message, @NonNull ResolutionInfo resolutionInfo) {

                                //open the pending deep link if the tapped button carries the same one
                                final Activity activity = App.foregroundActivity();
                                if ((LauncherActivity.futureDeepLink != null) && (activity !=null)) {
                                    ButtonInfo buttonInfo = resolutionInfo.getButtonInfo();
                                    if (buttonInfo != null) {
                                        JsonValue actions = buttonInfo.getActions().get("deep_link_action");
                                        if (actions != null) {
                                            Uri uri = Uri.parse(actions.getString());
                                            if (LauncherActivity.futureDeepLink.equals(uri)) {
                                                // Clearing the pending link before opening it stops
                                                // LauncherActivity from opening the same link a
                                                // second time.
                                                LauncherActivity.futureDeepLink = null;
                                                // The listener call may not be on the main thread,
                                                // so the link handling is posted there.
                                                App.runOnMainThread(() -> App.handleDeepLink(activity, uri, new App.DeepLinkSource("AirshipMessage"), false));
                                            }
                                        }
                                    }
                                }
                            }
                        });

            }
        });

        // Set push or rich push notification listener
        UAirship.shared().getPushManager().setNotificationListener(new NotificationListener()
        {
            @Override
            public void onNotificationPosted(NotificationInfo notificationInfo)
            {
            }

            @Override
            public boolean onNotificationForegroundAction(NotificationInfo notificationInfo, NotificationActionButtonInfo actionButtonInfo)
            {
                return false;
            }

            @Override
            public void onNotificationBackgroundAction(NotificationInfo notificationInfo, NotificationActionButtonInfo actionButtonInfo)
            {
            }

            @Override
            public void onNotificationDismissed(NotificationInfo notificationInfo)
            {
            }

            @Override
            public boolean onNotificationOpened(NotificationInfo notificationInfo)
            {
                // The "PPCampaign" extra is null when the push does not carry it.
                String campaign = notificationInfo.getMessage().getExtra("PPCampaign");
                App.getAnalytics().trackNotificationOpen(campaign);
                return false; //carry on with default UA handling
            }
        });

        App.getLog().i("Urban Airship started in production mode");

        // The channel ID can be null before Airship has registered the channel, so it is logged as
        // "unknown" then.
        String channel = UAirship.shared().getChannel().getId();
        App.getLog().i("Urban Airship channel ID " + (channel == null ? "unknown" : channel));

    }

    @Override
    public void sendEvent(String action, String category, Analytics.AnalyticsParam param, Map<String, String> dimensions)
    {
        // The event is named after the action. Category, param and each non-null dimension value
        // become properties, with dimension keys mapped through stringDimensionFor.
        CustomEvent.Builder builder = new CustomEvent.Builder(action);
        if (category != null) {
            builder.addProperty("category", category);
        }
        if (param.value != null) {
            builder.addProperty("param", param.value);
        }
        for (Map.Entry<String, String> entry : dimensions.entrySet()) {
            String value = entry.getValue();
            if (value != null) {
                builder.addProperty(Analytics.Dimension.stringDimensionFor(entry.getKey()), value);
            }
        }

        UAirship.shared().getAnalytics().addEvent(builder.build());
    }

    @Override
    public void setEnabled(boolean enabled)
    {
    }

    @Override
    public void setScreen(Activity activity, String screen, Map<String, String> dimensions)
    {
        // Only the screen name reaches Airship; the activity and dimensions are not used.
        UAirship.shared().getAnalytics().trackScreen(screen);
    }

    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        // Airship processes the Firebase message synchronously, before this method returns.
        AirshipFirebaseIntegration.processMessageSync(App.getContext(), message);
    }

    @Override
    public void onNewToken(String token)
    {
        AirshipFirebaseIntegration.processNewToken(App.getContext(), token);
    }

    @Override
    public Uri getDeeplinkfromBundle(Bundle bundle) {
        // Always returns null, so this provider never takes a deep link from a bundle.
        return null;
    }

    @Override
    public String retrieveValueFromPayload(RemoteMessage message, String id) {
       // Returns the payload data value for the given key, or null when the key is absent.
       return message.getData().get(id);
    }

    /**
     * Custom tag map from the last applied update; it starts empty, so the first non-empty tag map
     * is always applied.
     */
    private Map<String, List<String>> knownCustomTags = new HashMap<>();

    @Override
    public void setUserInfo(Map<String, String> userInfo, Map<String, List<String>> currentCustomTags) {
             //guard: make sure any update warrants parsing
             if (!Objects.equals(knownCustomTags, currentCustomTags)) {
                 String ruid = UserDimension.userID(userInfo);
                 boolean updated = false;

                 TagGroupsEditor tagGroupsEditor = UAirship.shared().getChannel().editTagGroups();

                 //remove all previous values
                 for (String existingTag: knownCustomTags.keySet()) {
                     updated = true;
                     String group = existingTag.substring("http://schema.pugpig.com/custom_tags/".length());
                     tagGroupsEditor.setTag(group, "");
                 }

                 // The caller's map is kept itself, not a copy, for the next comparison.
                 knownCustomTags = currentCustomTags;

                 //set up to date values
                 for (String type : currentCustomTags.keySet()) {
                     // Only keys with the custom-tags prefix become tag groups; other keys are
                     // ignored, and duplicate tags in a list collapse through the HashSet.
                     if (type.startsWith("http://schema.pugpig.com/custom_tags/")) {
                         String group = type.substring("http://schema.pugpig.com/custom_tags/".length());
                         List<String> value = currentCustomTags.get(type);
                         tagGroupsEditor.setTags(group, new HashSet<>(value));
                         updated = true;
                     }
                 }

                 // Tag edits are applied only if an old group was cleared or a new group was set;
                 // for example, going from no tags to a map without prefixed keys applies nothing.
                 if (updated) {
                     tagGroupsEditor.apply();
                 }

                 // The contact is re-identified only when the stored named user differs from the
                 // current user ID.
                 if (!Objects.equals(UAirship.shared().getContact().getNamedUserId(), ruid)) {
                     UAirship.shared().getContact().identify(ruid);
                 }

                 AttributeEditor editor = UAirship.shared().getContact().editAttributes();
                 // Every user info entry, the user ID included, is written as an attribute under
                 // its short dimension name.
                 for (Map.Entry<String, String> entry : userInfo.entrySet()) {
                     editor.setAttribute(UserDimension.shortDimensionFor(entry.getKey()), entry.getValue());
                 }

                 editor.apply();
             }
    }

    @Override
    public boolean openUri(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // Any "airship" URI is consumed. The host "preferencecenter" with exactly one path segment
        // opens the preference centre that segment names, and the host "messages" opens the
        // message centre. Other airship URIs do nothing but still return true.
        if ("airship".equalsIgnoreCase(scheme)) {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments != null && pathSegments.size() == 1
                    && "preferencecenter".equals(uri.getHost())) {
                // Open the preference center if "airship://preferencecenter/(preference_center_id)"
                PreferenceCenter.shared().open(pathSegments.get(0));
            } else if ("messages".equals(uri.getHost())) {
                MessageCenter.shared().showMessageCenter();
            }

            // Return true so no other delegates are called with this deep link
            return true;
        }

        // Return false so additional deep link delegates can be called
        return false;
    }

    @Override
    public String getPushIdentifier() {
        // The Airship channel ID, which can be null until the channel has been registered.
        return UAirship.shared().getChannel().getId();
    }
}
