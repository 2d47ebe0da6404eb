/*
 * Robolectric tests of the app's two analytics providers, each found with provider. Mixpanel
 * results are read back from the SQLite database its worker writes, using queued, which polls
 * until enough rows exist. Airship results are read from the state its classes record: the deep
 * link listener, in-app message listeners, channel tag groups, contact and analytics events.
 * nextStarted and lastAirshipEvent are shared with SubscribeTest. reset clears the static kept
 * deep link after each test, so a link kept in one test cannot be opened by the next.
 */
package com.altero.pugpigbolt;

import static com.altero.pugpigbolt.SubscribeTest.lastAirshipEvent;
import static com.altero.pugpigbolt.SubscribeTest.nextStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.altero.pugpigbolt.net.BoltMessagingService;
import com.altero.pugpigbolt.net.analytics.Analytics;
import com.altero.pugpigbolt.net.analytics.AnalyticsMixPanel;
import com.altero.pugpigbolt.net.analytics.AnalyticsUrbanAirship;
import com.altero.pugpigbolt.ui.LauncherActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.urbanairship.UAirship;
import com.urbanairship.iam.ButtonInfo;
import com.urbanairship.iam.InAppMessage;
import com.urbanairship.iam.InAppMessageListener;
import com.urbanairship.iam.ResolutionInfo;
import com.urbanairship.json.JsonValue;
import com.urbanairship.messagecenter.MessageActivity;
import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.PushMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    /**
     * Key prefixes for setUserInfo maps. The Airship test shows that only the part after a prefix
     * is kept, so USER + "plan" becomes the attribute "plan" and TAGS + "topics" becomes the tag
     * group "topics".
     */
    static final String USER = "http://schema.pugpig.com/user/", TAGS = "http://schema.pugpig.com/custom_tags/";

    @After
    public void reset() {
        LauncherActivity.futureDeepLink = null;
    }

    /**
     * Returns the first configured provider that is an instance of type; get() throws
     * NoSuchElementException when no provider of that type is configured.
     */
    static <T> T provider(Class<T> type) {
        return type.cast(App.getAnalytics().providers.stream().filter(type::isInstance).findFirst().get());
    }

    /** The data of a Mixpanel table's rows (events: of that name's properties), once its worker has written count. */
    static List<JSONObject> queued(String table, String event, int count) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        // Always makes at least one try, then retries while fewer than count rows match, up to 200
        // tries of 50 ms (about 10 s). With count 0 it reads once, after 50 ms, and returns
        // whatever is there.
        for (int tries = 0; tries == 0 || (tries < 200 && rows.size() < count); ++tries) {
            Thread.sleep(50);
            // Each try rereads the whole table, so the rows from the previous try are dropped
            // first.
            rows.clear();
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(App.getContext().getDatabasePath("mixpanel").getPath(), null, 0);
                 Cursor cursor = db.rawQuery("SELECT data FROM " + table + " ORDER BY _id", null)) {
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject(cursor.getString(0));
                    // With no event name, whole rows are kept (as for the people table); otherwise
                    // only matching events are kept, and only their properties.
                    if (event == null || event.equals(row.optString("event"))) {
                        rows.add(event == null ? row : row.getJSONObject("properties"));
                    }
                }
            } catch (android.database.sqlite.SQLiteException notYetWritten) {
            }
        }
        return rows;
    }

    @Test
    public void mixpanelQueuesEventsWithTheirPropertiesAndEachStatusChangeOnce() throws Exception {
        App.getAnalytics().trackSubscriptionChosen("premium_annual");
        App.getAnalytics().setScreen(null, "/Account/Subscribe", null, null);
        assertEquals("/Account/Subscribe", queued("events", "setScreen", 1).get(0).get("pugpigScreenName"));
        JSONObject chosen = queued("events", "SubscriptionChosen", 1).get(0);
        assertEquals("premium_annual", chosen.get("param"));
        assertEquals("Adviser Media", chosen.get("Pugpig Account Name"));
        assertEquals("12", chosen.get("pugpigConfigurationVersion"));
        // The subscriber status goes to the people table as a $set, not onto events.
        assertFalse(chosen.has("pugpigSubscriberStatus"));
        List<JSONObject> people = queued("people", null, 0); // one row a status, none for the second call
        assertEquals(2, people.size());
        assertEquals("not subscriber", people.get(0).getJSONObject("$set").get("pugpigSubscriberStatus"));
        // The people row belongs to the same user id that the events carry.
        assertEquals(chosen.get("distinct_id"), people.get(0).get("$distinct_id"));

        // Sends BoltLogout straight through the Mixpanel provider. The event queued after it
        // carries a different distinct_id, while BoltLogout itself still carries the old one.
        provider(AnalyticsMixPanel.class).sendEvent("BoltLogout", null, new Analytics.AnalyticsParam(null), new HashMap<>());
        App.getAnalytics().trackSubscriptionChosen("digital_monthly");
        assertEquals(chosen.get("distinct_id"), queued("events", "BoltLogout", 1).get(0).get("distinct_id"));
        assertNotEquals(chosen.get("distinct_id"), queued("events", "SubscriptionChosen", 2).get(1).get("distinct_id"));
    }

    @Test
    public void mixpanelReidentifiesTheUserAndOptsOut() {
        AnalyticsMixPanel provider = provider(AnalyticsMixPanel.class);
        // getInstance with the same token is expected to give back the instance the provider uses,
        // so these checks see the provider's state.
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(App.getContext(), App.getConfig().mixpanel.token, true);
        provider.setUserInfo(Map.of(USER + "id", "reader-7"), Map.of());
        assertEquals("reader-7", mixpanel.getDistinctId());
        provider.setEnabled(false);
        assertTrue(mixpanel.hasOptedOutTracking());
    }

    @Test
    public void airshipDeepLinksOpenOverAMessageElseFromTheLauncherOrAMatchingInAppButton() {
        assertEquals("EU", UAirship.shared().options.site);
        Uri story = Uri.parse("https://example.com/story");
        // No activity is in front yet, so the link is handled (true) and kept in futureDeepLink
        // for the launcher to open later.
        assertTrue(UAirship.shared().getDeepLinkListener().onDeepLink(story.toString()));
        assertEquals(story, LauncherActivity.futureDeepLink);

        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        // The first listener is the one the app registered on the in-app message manager.
        InAppMessageListener inApp = UAirship.shared().inAppAutomation.getInAppMessageManager().listeners.get(0);
        // Two finished messages whose buttons carry deep_link_action links. Only the one equal to
        // the kept link opens it: afterwards the kept link is cleared, the story is started once,
        // and nothing else is started.
        for (String link : new String[]{"https://example.com/other", story.toString()}) {
            inApp.onMessageFinished("s", new InAppMessage(), new ResolutionInfo(new ButtonInfo(Map.of("deep_link_action", new JsonValue(link)))));
        }
        // The opening is posted to the main looper, so it has to run before the started activities
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LauncherActivity.futureDeepLink);
        assertEquals(story, nextStarted().getData());
        assertNull(nextStarted());

        assertTrue(provider(AnalyticsUrbanAirship.class).openUri(front, Uri.parse("airship://messages")));
        Robolectric.buildActivity(MessageActivity.class, nextStarted()).setup();
        // With the message screen open, the link is opened at once instead of being kept.
        UAirship.shared().getDeepLinkListener().onDeepLink(story.toString());
        assertNull(LauncherActivity.futureDeepLink);
        assertEquals(story, nextStarted().getData());
    }

    @Test
    public void airshipOpensItsPreferenceCentreAndLeavesOtherSchemes() {
        AnalyticsUrbanAirship airship = provider(AnalyticsUrbanAirship.class);
        // The last path segment is passed as the preference center id.
        assertTrue(airship.openUri(App.getContext(), Uri.parse("airship://preferencecenter/news")));
        assertEquals("news", nextStarted().getStringExtra("id"));
        assertTrue(airship.openUri(App.getContext(), Uri.parse("airship://unknown")));
        assertNull(nextStarted());
        assertFalse(airship.openUri(App.getContext(), Uri.parse("https://example.com")));
    }

    @Test
    public void airshipPushPostsNotificationsAndAnOpenedOneReportsItsCampaign() {
        AnalyticsUrbanAirship airship = provider(AnalyticsUrbanAirship.class);
        BoltMessagingService service = Robolectric.buildService(BoltMessagingService.class).create().get();
        // The push identifier stays null until a token registers the channel.
        assertNull(airship.getPushIdentifier());
        service.onNewToken("token");
        assertNotNull(airship.getPushIdentifier());
        // The data carries an alert text and a PPCampaign value; the alert produces one posted
        // notification.
        RemoteMessage message = new RemoteMessage.Builder("to").addData("alert", "News").addData("PPCampaign", "spring").build();
        service.onMessageReceived(message);
        assertEquals(1, shadowOf(App.getContext().getSystemService(NotificationManager.class)).getAllNotifications().size());
        assertEquals("spring", airship.retrieveValueFromPayload(message, "PPCampaign"));

        // Opening the notification reports NotificationOpened with the campaign as param and the
        // current subscriber status.
        UAirship.shared().getPushManager().getNotificationListener().onNotificationOpened(new NotificationInfo(new PushMessage(message.getData()), 1));
        assertEquals("NotificationOpened", lastAirshipEvent().name);
        assertEquals("spring", lastAirshipEvent().properties.get("param"));
        assertEquals("not subscriber", lastAirshipEvent().properties.get("pugpigSubscriberStatus"));
    }

    @Test
    public void airshipUserInfoReplacesTagGroupsAndIdentifiesTheContact() {
        AnalyticsUrbanAirship airship = provider(AnalyticsUrbanAirship.class);
        // The second call replaces the tag groups. The group it leaves out, topics, ends up
        // holding one empty tag, and regions holds uk. Attributes are only added, so plan is still
        // gold from the first call.
        airship.setUserInfo(Map.of(USER + "id", "reader-7", USER + "plan", "gold"), Map.of(TAGS + "topics", List.of("funds")));
        airship.setUserInfo(Map.of(USER + "id", "reader-7"), Map.of(TAGS + "regions", List.of("uk")));
        assertEquals(Map.of("topics", Set.of(""), "regions", Set.of("uk")), UAirship.shared().getChannel().tagGroups);
        assertEquals("reader-7", UAirship.shared().getContact().getNamedUserId());
        assertEquals(Map.of("id", "reader-7", "plan", "gold"), UAirship.shared().getContact().attributes);
    }
}
