/*
 * Robolectric tests of the app's start and of the subscribe screen. launch runs LauncherActivity,
 * checks that it starts SubscribeActivity, and builds that screen from the same intent. The tests
 * then click levels, options and buttons and check views, recorded Airship events and
 * App.getAuth(). nextStarted and lastAirshipEvent read state that the application and Airship
 * analytics keep across calls. reset restores the static PlayStore and kept deep link, which one
 * test replaces and another sets.
 */
package com.altero.pugpigbolt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altero.pugpigbolt.net.analytics.AnalyticsUrbanAirship;
import com.altero.pugpigbolt.ui.LauncherActivity;
import com.altero.pugpigbolt.ui.SubscribeActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import playstore.PlayStore;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    @After
    public void reset() {
        PlayStore.shared = new PlayStore();
        LauncherActivity.futureDeepLink = null;
    }

    /**
     * Pops the next activity intent the application started, or null when none is left; each call
     * consumes one.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The most recent recorded Airship event; throws IndexOutOfBoundsException when none was
     * recorded.
     */
    static CustomEvent lastAirshipEvent() {
        return UAirship.shared().getAnalytics().events.get(UAirship.shared().getAnalytics().events.size() - 1);
    }

    /** Starts the app from its launcher and opens the screen that it asks for. */
    static ActivityController<SubscribeActivity> launch() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
        // Passing the launcher's intent means its extras and data reach the screen.
        return Robolectric.buildActivity(SubscribeActivity.class, next).setup();
    }

    static MaterialButtonToggleGroup toggle(Activity screen) {
        return screen.findViewById(R.id.subscribe_toggle);
    }

    /**
     * The child at index in the options container; each child holds the option's button first and
     * its renewal text second.
     */
    static ViewGroup option(Activity screen, int index) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.subscription_options)).getChildAt(index);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void appStartsItsProvidersAndTheLauncherOpensAKeptDeepLinkOnce() {
        assertEquals(2, App.getAnalytics().providers.size());
        assertTrue(App.getPush() instanceof AnalyticsUrbanAirship);
        // The launcher opens a kept link instead of its usual screen. The later launch still
        // reaches SubscribeActivity, which shows the link was used once and cleared.
        LauncherActivity.futureDeepLink = Uri.parse("https://example.com/story");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals("https://example.com/story", nextStarted().getDataString());
        assertSame(launch().get(), App.foregroundActivity());
    }

    @Test
    public void screenShowsLevelsFeaturesAndTheOptionsOfTheSelectedLevel() {
        SubscribeActivity screen = launch().get();
        assertEquals("SUBSCRIBE", text(screen.findViewById(R.id.subscribe_title)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.subscribed_already).getVisibility());
        assertEquals("Digital", text(toggle(screen).getChildAt(0)));
        // The level buttons' ids equal their positions: 0 is Digital and 1 is the initially
        // selected level.
        assertEquals(1, toggle(screen).getCheckedButtonId());
        ViewGroup features = screen.findViewById(R.id.subscribe_feature);
        assertEquals(7, features.getChildCount()); // four rows, three separators
        // Rows sit at even indices (0, 2, 4, 6), so 4 is the third feature row; its second child
        // is the feature text.
        TextView events = (TextView) ((ViewGroup) features.getChildAt(4)).getChildAt(1);
        assertEquals("Tickets to our events", text(events));
        assertEquals(View.GONE, option(screen, 0).getVisibility());
        assertEquals("Subscribe for £99.00 a year", text(option(screen, 1).getChildAt(0)));
        assertEquals("Renews at £99.00 a year thereafter", text(option(screen, 1).getChildAt(1)));
        // The colour of a feature the selected level grants; choosing Digital must change it.
        int granted = events.getCurrentTextColor();

        toggle(screen).getChildAt(0).performClick();
        assertNotEquals(granted, events.getCurrentTextColor());
        assertEquals(View.VISIBLE, option(screen, 0).getVisibility());
        assertEquals(View.GONE, option(screen, 1).getVisibility());
    }

    @Test
    public void selectedLevelSurvivesRecreationAndAnUnknownOneFallsBackToTheInitial() {
        ActivityController<SubscribeActivity> controller = launch();
        toggle(controller.get()).getChildAt(0).performClick();
        // The chosen level (id 0) is restored after recreation.
        assertEquals(0, toggle(controller.recreate().get()).getCheckedButtonId());

        Bundle saved = new Bundle();
        // An unknown saved level name falls back to the initial level, id 1.
        saved.putString("com.altero.pugpigbolt.ui.SubscribeActivity.HELLO", "gold");
        assertEquals(1, toggle(Robolectric.buildActivity(SubscribeActivity.class).setup(saved).get()).getCheckedButtonId());
    }

    @Test
    public void cancelAndAnUnpaidPurchaseCloseTheScreenAndUnlockNothing() {
        SubscribeActivity screen = launch().get();
        // Cancelling reports SubscriptionChosen with the cancel product as param and closes the
        // screen.
        screen.findViewById(R.id.subscribe_cancelbutton).performClick();
        assertEquals("SubscriptionChosen", lastAirshipEvent().name);
        assertEquals("com.altero.ppsubscriptioncancelled", lastAirshipEvent().properties.get("param"));
        assertTrue(screen.isFinishing());

        screen = launch().get();
        // The default PlayStore does not report a paid purchase, so the screen closes and no level
        // is unlocked.
        option(screen, 1).getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
        assertNull(App.getAuth().getCurrentlySubscribedLevel());
    }

    @Test
    public void paidPurchaseRedrawsOpenScreensButNotDestroyedOnes() {
        // Reports every purchase as paid at once.
        PlayStore.shared = new PlayStore() {
            @Override
            public void purchase(Activity activity, String productId, PurchaseListener listener) {
                listener.onPurchaseResult(productId, true);
            }
        };
        // This screen is destroyed before the purchase; the last check shows it is not redrawn.
        SubscribeActivity destroyed = launch().pause().stop().destroy().get();
        SubscribeActivity screen = launch().get();
        option(screen, 1).getChildAt(0).performClick();

        assertEquals("premium", App.getAuth().getCurrentlySubscribedLevel().name);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.subscription_subscribed_button).getVisibility());
        assertEquals(View.GONE, option(screen, 1).getVisibility());
        MaterialButton premium = (MaterialButton) toggle(screen).getChildAt(1);
        // A subscribed level's button shows an icon instead of text.
        assertNotNull(premium.getIcon());
        assertEquals("", text(premium));
        assertEquals(View.GONE, destroyed.findViewById(R.id.subscription_subscribed_button).getVisibility());
    }

    @Test
    public void notesLinkOpensThroughHandleDeepLinkAndResumeReportsTheScreen() {
        SubscribeActivity screen = launch().get();
        // Resuming the screen reports it to Airship's screen tracking.
        assertTrue(UAirship.shared().getAnalytics().screens.contains("/Account/Subscribe"));
        Spanned notes = (Spanned) ((TextView) screen.findViewById(R.id.subscribe_notes)).getText();
        // Clicks the first link in the notes; the click is passed no view.
        notes.getSpans(0, notes.length(), ClickableSpan.class)[0].onClick(null);
        Intent opened = nextStarted();
        assertEquals("https://example.com/terms", opened.getDataString());
        // The clear-task flag shows the link went through the app's deep link handling rather than
        // a plain view intent.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
