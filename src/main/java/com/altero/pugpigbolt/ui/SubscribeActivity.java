/*
 * Builds a subscription purchase screen from the theme, localised strings and the auth service's
 * store data. onCreate sets up the fixed texts and the cancel button, then adds one purchase block
 * per active store subscription. If auth returns a level group, it also adds a toggle row of level
 * buttons and a feature list, and then selects a level. Selecting a level recolours the feature
 * rows and shows only the purchase blocks that the level lists, or a "subscribed" button if the
 * user already holds that level. An auth-change listener, registered in onCreate and removed in
 * onDestroy under the same hashCode key, refreshes the toggle and the blocks.
 */
package com.altero.pugpigbolt.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.button.MaterialButton;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.ActivitySubscribeBinding;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.net.Auth;
import com.altero.pugpigbolt.ui.util.Display;
import com.altero.pugpigbolt.util.MarkdownLinkParser;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.ThemeUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class SubscribeActivity extends BaseActivity {

    /**
     * Assigned in onCreate before any bind or revalidate method runs; every one of them reads
     * views through it.
     */
    private ActivitySubscribeBinding binding = null;

    /**
     * Set only by bindSubscriptionLevels, so being non-null also means onCreate registered the
     * auth listener that onDestroy must remove.
     */
    private BoltConfig.SubscriptionLevelGroup subscriptionLevelGroup = null;
    /**
     * Compared by reference, not by name, against the group's levels and against auth's currently
     * subscribed level.
     */
    private BoltConfig.SubscriptionLevel selectedLevel = null;
    /**
     * Bundle key under which onSaveInstanceState stores the selected level's name so onCreate can
     * reselect it.
     */
    final private static String SELECTED_LEVEL_NAME = "com.altero.pugpigbolt.ui.SubscribeActivity.HELLO";

    final BoltTheme theme = App.getTheme() ;
    final Auth auth = App.getAuth();

    /**
     * One pair per feature row, filled by bindSubscriptionLevels; the TextView's tag holds the
     * feature key that onSubscriptionLevelSelected looks up in the selected level.
     */
    final ArrayList<Pair<ImageView, TextView>> features = new ArrayList<>();

    /**
     * Builds the level toggle buttons and the union of all levels' features. With a single level
     * the toggle is hidden and no features are collected, so the feature list is hidden too.
     */
    private void bindSubscriptionLevels(BoltConfig.SubscriptionLevelGroup group) {

        subscriptionLevelGroup = group ;

        Set<String> fullSetOfFeatures = new LinkedHashSet<>();

        if (subscriptionLevelGroup.subscriptionLevels.size() > 1) {
            // Index 0 is the unchecked state and index 1 the checked state; the colour arrays
            // below follow the same order.
            final int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked},
            };

            final int[] colors = new int[]{
                    theme.getSubscribe_background_colour(),
                    theme.getSubscribe_levels_selected_background_colour()
            };
            final int[] fontcolors = new int[]{
                    theme.getSubscribe_levels_font_colour(),
                    theme.getSubscribe_levels_selected_font_colour()
            };

            int buttonheightInPixels = Display.dpToPixels(60);
            int iconsizeInPixels = Display.dpToPixels(30);
            for (BoltConfig.SubscriptionLevel level : subscriptionLevelGroup.subscriptionLevels) {
                MaterialButton toggleButton = new MaterialButton(this,null, R.attr.boltOutlineButton);

                // Zero width with weight 1 makes every level button take an equal share of the
                // toggle row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                toggleButton.setLayoutParams(params);
                // The view id is the level's position in the list; onSubscriptionLevelSelected
                // checks the button by that same index, so the third level gets id 2 and is
                // checked via indexOf returning 2.
                toggleButton.setId(subscriptionLevelGroup.subscriptionLevels.indexOf(level));
                // The level name as tag lets revalidateSubscriptionLevelToggle match it against
                // the subscribed level and build its label key.
                toggleButton.setTag(level.name);
                toggleButton.setMinHeight(buttonheightInPixels);
                toggleButton.setIconSize(iconsizeInPixels);
                toggleButton.setAllCaps(false);
                toggleButton.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
                // A null tint leaves the icon's own colours, so the subscribed image set later is
                // drawn as supplied.
                toggleButton.setIconTint(null);
                toggleButton.setIconPadding(0);
                int paddingInPixels = Display.dpToPixels(16);
                toggleButton.setPadding(paddingInPixels, toggleButton.getPaddingTop(), paddingInPixels, toggleButton.getPaddingBottom());
                toggleButton.setTypeface(theme.getSubscribe_levels_font());
                toggleButton.setTextColor(new ColorStateList(states, fontcolors));

                toggleButton.setBackgroundTintList(new ColorStateList(states, colors));
                toggleButton.setSingleLine(true);
                // The unchecked stroke keeps whatever unchecked colour the button style already
                // gives; without a style stroke it falls back to the selected background colour.
                // The checked stroke always uses the selected background colour.
                int unselectedColour = theme.getSubscribe_levels_selected_background_colour();

                if (toggleButton.getStrokeColor()!=null) {
                    unselectedColour = toggleButton.getStrokeColor().getColorForState(new int[]{-android.R.attr.state_checked}, theme.getSubscribe_levels_selected_background_colour());
                                    }
                toggleButton.setStrokeColor(new ColorStateList(states, new int[]{
                unselectedColour,
                theme.getSubscribe_levels_selected_background_colour()}));

                toggleButton.setOnClickListener(view -> onSubscriptionLevelButtonClicked(level, view));

                binding.subscribeToggle.addView(toggleButton);
                // The LinkedHashSet drops duplicates but keeps first-seen order, so levels
                // granting [a, b] and [b, c] produce rows a, b, c.
                fullSetOfFeatures.addAll(level.grantedFeatures);
            }
            // Sets each button's subscribed icon or text label now that every button exists.
            revalidateSubscriptionLevelToggle();
        }
        else {
            binding.subscribeToggle.setVisibility(View.GONE);
        }

        if (!fullSetOfFeatures.isEmpty()) {
            int paddingFeaturePixels = Display.dpToPixels(10) ;
            int imageSizePixels = Display.dpToPixels(35) ;
            int separationPixels = Display.dpToPixels(15) ;
            int featureRowSeparatorHeightInPixels = Display.dpToPixels(1);

            // Copied to a list so indexOf can find the last feature; the set has already removed
            // duplicates, so each index is unique.
            ArrayList<String> featureArray = new ArrayList<>(fullSetOfFeatures);
            for (String feature : featureArray) {

                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSizePixels, imageSizePixels);
                layoutParams.setMarginEnd(separationPixels);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                TextView featureText = new TextView(this);
                featureText.setTag(feature);
                featureText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The description comes from a named string built from the feature key, e.g.
                // "offline" reads subscribe_subscription_feature_offline_description.
                featureText.setText(StringUtils.getNamedLocalisableString(String.format("subscribe_subscription_feature_%s_description", feature)));
                featureText.setGravity(Gravity.CENTER_VERTICAL);
                featureText.setTypeface(theme.getSubscribe_levels_features_font());

                LinearLayout featureRow = new LinearLayout(this);
                featureRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                featureRow.setOrientation(LinearLayout.HORIZONTAL);
                featureRow.setBackgroundColor(theme.getSubscribe_levels_features_background_colour());
                featureRow.setGravity(Gravity.CENTER_VERTICAL);
                featureRow.setPadding(paddingFeaturePixels, paddingFeaturePixels, paddingFeaturePixels, paddingFeaturePixels);
                featureRow.addView(imageView);
                featureRow.addView(featureText);

                binding.subscribeFeature.addView(featureRow);

                // The image is left empty here; onSubscriptionLevelSelected sets the granted or
                // not-granted drawable for the chosen level.
                this.features.add(new Pair<>(imageView, featureText));

                // A separator goes between rows but not after the last, so three features get two
                // separators.
                if (featureArray.indexOf(feature) != featureArray.size() - 1) {
                    View viewSeparator = new View(this);
                    viewSeparator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, featureRowSeparatorHeightInPixels));
                    viewSeparator.setBackgroundColor(ResourcesCompat.getColor(getResources(), android.R.color.darker_gray, null));
                    binding.subscribeFeature.addView(viewSeparator);
                }
            }
        }
        else {
            binding.subscribeFeature.setVisibility(View.GONE);
        }

        // This button's visibility is decided later by revalidateSubscriptionLevelOptions.
        binding.subscriptionSubscribedButton.setText(StringUtils.getLocalisableString(R.string.subscribe_subscription_subscribed));
        binding.subscriptionSubscribedButton.setBackgroundTintList(ColorStateList.valueOf(theme.getSubscribe_subscribed_background_colour()));
    }

    /**
     * Adds one vertical block per active store subscription, holding a purchase button and
     * optional small print, in auth's index order.
     */
    private void bindSubscriptionOptions() {
        final int buttonMinHeightInDp = 54;
        final int separatorHeightInDp = 14;
        int buttonMinHeightInPixels = Display.dpToPixels(buttonMinHeightInDp);
        int separatorHeightInPixels = Display.dpToPixels(separatorHeightInDp);

        for (int index = 0 ; index < auth.numberActiveStoreSubscriptions() ; ++index) {
            final String subscriptionId = auth.storeSubscriptionId(index);
            // A copy of the loop index for the click lambda; it is the index later passed to
            // auth.storeSubscribe.
            final int optionIndex = index;

            LinearLayout subscriptionItem = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every block except the last gets a bottom margin, which spaces the blocks without a
            // trailing gap.
            if (index != auth.numberActiveStoreSubscriptions() - 1) {
                params.bottomMargin = separatorHeightInPixels;
            }
            // The subscription id tag is what revalidateSubscriptionLevelOptions matches against
            // the selected level's subs.
            subscriptionItem.setTag(subscriptionId);
            subscriptionItem.setLayoutParams(params);
            subscriptionItem.setOrientation(LinearLayout.VERTICAL);

            MaterialButton subscribeButton = new MaterialButton(this, null, R.attr.purchaseButton);
            subscribeButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            subscribeButton.setMinHeight(buttonMinHeightInPixels);
            subscribeButton.setTextColor(theme.getSubscribe_subscribe_button_tint_colour(subscriptionId));
            subscribeButton.setBackgroundTintList(ColorStateList.valueOf(theme.getSubscribe_subscribe_button_background_colour(subscriptionId)));
            subscribeButton.setTypeface(theme.getSubscribe_subscribe_button_font(subscriptionId));
            subscribeButton.setIcon(null);
            // The label comes from the named string subscribe_to_ plus the subscription id, with
            // the store's pricing values substituted in.
            subscribeButton.setText(StringUtils.getNamedLocalisableStringWithSubstitutions(String.format("subscribe_to_%s", subscriptionId), auth.productPricingSubstitutions()));
            subscribeButton.setOnClickListener(view -> onSubscribeOptionClicked(optionIndex, view));
            subscriptionItem.addView(subscribeButton);

            final String smallprint = StringUtils.getNamedLocalisableStringWithSubstitutions(String.format("thereafter_for_%s", subscriptionId), App.getAuth().productPricingSubstitutions());
            // Small print is added only when that subscription's thereafter_for_ string resolves
            // to non-empty text.
            if (!TextUtils.isEmpty(smallprint)) {
                TextView smallPrintText = new TextView(this);
                smallPrintText.setGravity(Gravity.CENTER_HORIZONTAL);
                BoltTheme.FontStyle fontStyle = theme.getSubscribe_subcribe_small_print_fontstyle(subscriptionId);
                smallPrintText.setText(fontStyle.transform(smallprint));
                smallPrintText.setTextColor(theme.getSubscribe_subscribe_small_print_colour(subscriptionId));
                smallPrintText.setTypeface(theme.getSubscribe_subscribe_small_print_font(subscriptionId));
                fontStyle.apply(smallPrintText, 12);
                subscriptionItem.addView(smallPrintText);
            }

            binding.subscriptionOptions.addView(subscriptionItem);
        }
    }

    /**
     * Applies a level: checks its toggle button, switches fonts, recolours features, then
     * re-filters the purchase blocks.
     */
    private void onSubscriptionLevelSelected(BoltConfig.SubscriptionLevel level) {
        // dont call subscription level selection to refresh the page if we
        //  already have the selected level
        if (selectedLevel!=null && level==selectedLevel) {
            return;
        }

        selectedLevel = level;
        // Relies on the toggle button ids set in bindSubscriptionLevels being the level indexes.
        binding.subscribeToggle.check(subscriptionLevelGroup.subscriptionLevels.indexOf(selectedLevel));

        // Runs after check() so isChecked reflects the new selection when picking the selected or
        // normal font.
        for (int index = 0 ; index < binding.subscribeToggle.getChildCount() ; ++index) {
            MaterialButton button = (MaterialButton)binding.subscribeToggle.getChildAt(index);
            button.setTypeface(button.isChecked() ? theme.getSubscribe_levels_selected_font() : theme.getSubscribe_levels_font());
        }

        // A feature counts as granted when its tag is in the selected level's grantedFeatures.
        // Rows that are not granted get the not-granted colour and are hidden from accessibility.
        // A feature with no theme entry gets no image.
        for (Pair<ImageView, TextView> feature : features) {
            ImageView image = feature.first;
            TextView textView = feature.second;
            String tag = (String)feature.second.getTag();

            boolean granted = selectedLevel.grantedFeatures.contains(tag);
            BoltTheme.SubscribeFeatureTheme subscribeFeatureTheme = theme.subscribe_levels_feature_theme.get(tag);
            textView.setImportantForAccessibility(granted ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            textView.setTextColor(granted ? theme.getSubscribe_levels_features_font_colour() : theme.getSubscribe_levels_features_not_granted_font_colour());
            image.setImageDrawable((subscribeFeatureTheme!=null) ? (granted ? subscribeFeatureTheme.getGranted_image() : subscribeFeatureTheme.getNot_Granted_image()) : null);
        }
        revalidateSubscriptionLevelOptions();
    }

    /**
     * The user counts as subscribed only when auth's current level is the very object selected. In
     * that case the subscribed button shows and every purchase block is hidden.
     */
    private void revalidateSubscriptionLevelOptions() {
        BoltConfig.SubscriptionLevel currentLevel = auth.getCurrentlySubscribedLevel();
        boolean isSubscribed = (currentLevel!=null && currentLevel==selectedLevel);
        binding.subscriptionSubscribedButton.setVisibility(isSubscribed ? View.VISIBLE : View.GONE);

        for (int index = 0 ; index < binding.subscriptionOptions.getChildCount() ; ++index) {
            View child = binding.subscriptionOptions.getChildAt(index);
            String subscription = (String)child.getTag();
            // With nothing selected and no active subscription every block shows; otherwise a
            // block shows only if its id is in selectedLevel.subs. For example, subs [monthly]
            // hides a block tagged annual.
            boolean visible = (!isSubscribed && (selectedLevel==null || selectedLevel.subs.contains(subscription)));
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unlike the other checks, the subscribed level is matched by name here; its button shows only
     * the subscribed image and the others show the localised level label.
     */
    private void revalidateSubscriptionLevelToggle() {
        BoltConfig.SubscriptionLevel currentlySubscribedLevel = auth.getCurrentlySubscribedLevel();

        for (int index = 0 ; index < binding.subscribeToggle.getChildCount() ; ++index) {
            MaterialButton button  = (MaterialButton)binding.subscribeToggle.getChildAt(index);
            String tag = (String)button.getTag();
            boolean isSubscribedLevel = (currentlySubscribedLevel!=null && currentlySubscribedLevel.name.equals(tag));
            if (isSubscribedLevel) {
                button.setIcon(theme.getSubscribe_subscribed_image());
                button.setText(null);
            }
            else {
                button.setIcon(null);
                button.setText(StringUtils.getNamedLocalisableString(String.format("subscribe_subscription_level_%s", tag)));
            }
        }
    }

    /**
     * Run by the auth-change listener so icons and purchase blocks follow changes to the
     * subscription state without reselecting a level.
     */
    private void revalidateSubscriptionLevels() {
        revalidateSubscriptionLevelToggle();
        revalidateSubscriptionLevelOptions();
    }

    void onSubscriptionLevelButtonClicked(BoltConfig.SubscriptionLevel level, View button) {
        onSubscriptionLevelSelected(level);
    }

    /**
     * Hands the chosen store subscription index to auth and then closes the screen.
     */
    void onSubscribeOptionClicked(int index, View button) {
        auth.storeSubscribe(this, index);
        finish();
    }

    /**
     * The steps are ordered: setContentView must come before any binding use, and the purchase
     * blocks must exist before a level is selected, because selection filters them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_subscribe);
        binding.setTheme(theme);

        ThemeUtils.themeStatusBar(getWindow(), theme.getSubscribe_background_colour());

        binding.subscribeTitle.setText(theme.subscribe_title_fontstyle.transform(StringUtils.getLocalisableString(R.string.subscribe_title)));
        theme.subscribe_title_fontstyle.apply(binding.subscribeTitle, 20);

        String subtitle = StringUtils.getLocalisableString(R.string.subscribe_subtitle);
        if (!TextUtils.isEmpty(subtitle)) {
            binding.subscribeSubtitle.setVisibility(View.VISIBLE);
            binding.subscribeSubtitle.setText(theme.subscribe_subtitle_fontstyle.transform(subtitle));
            theme.subscribe_subtitle_fontstyle.apply(binding.subscribeSubtitle, 18);
        }

        App.DeepLinkSource source = new App.DeepLinkSource("Subscription");
        MarkdownLinkParser.LinkBehaviour behaviour = MarkdownLinkParser.LinkBehaviour.app_reset_stack;
        String thirdPartyAlreadySubscribed = StringUtils.getLocalisableString(R.string.subscription_already_subscribed_third_party_auth_available);
        // The already-subscribed text shows only if the string is non-empty and auth reports
        // third-party sign-in is possible. Its markdown links become clickable spans.
        if (!TextUtils.isEmpty(thirdPartyAlreadySubscribed) && auth.isEligibleForThirdPartySignIn()) {
            binding.subscribedAlready.setVisibility(View.VISIBLE);
            binding.subscribedAlready.setTypeface(theme.getSubscribe_already_subscribed_font());
            theme.getSubscribe_already_subscribed_fontstyle().apply(binding.subscribedAlready, 14);
            binding.subscribedAlready.setTextColor(theme.getSubscribe_already_subscribed_colour());
            binding.subscribedAlready.setText(MarkdownLinkParser.spannedStringFromMarkdownString(this, source, thirdPartyAlreadySubscribed, behaviour, theme.getSubscribe_already_subscribed_linkColour()));
            binding.subscribedAlready.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The font-style transform is applied before the emptiness check, so an empty notes string
        // leaves the notes view untouched.
        String notes = theme.subscribe_label_fontstyle.transform(StringUtils.getLocalisableString(R.string.subscribe_notes_android));
        if (!TextUtils.isEmpty(notes)) {
            binding.subscribeNotes.setText(MarkdownLinkParser.spannedStringFromMarkdownString(this, source, notes, behaviour, theme.getSubscribe_label_linkColour()));
            binding.subscribeNotes.setVisibility(View.VISIBLE);
            binding.subscribeNotes.setMovementMethod(LinkMovementMethod.getInstance());
            theme.subscribe_label_fontstyle.apply(binding.subscribeNotes,14);
        }
        binding.subscribeCancelbutton.setText(StringUtils.getLocalisableString(R.string.subscribe_cancel));
        // Cancelling records an analytics event before closing the screen.
        binding.subscribeCancelbutton.setOnClickListener(view -> {
            App.getAnalytics().trackSubscriptionChosen("com.altero.ppsubscriptioncancelled") ;
            finish();
        });

        // Must run before onSubscriptionLevelSelected, whose revalidateSubscriptionLevelOptions
        // walks these blocks.
        bindSubscriptionOptions();

        BoltConfig.SubscriptionLevelGroup levels = App.getAuth().getSubscriptionLevelGroup();
        if (levels!=null) {
            bindSubscriptionLevels(levels);

            // Only a recreated activity has saved state; a fresh launch yields null and falls back
            // to the initial level.
            String selectedLevelName = savedInstanceState!=null ? savedInstanceState.getString(SELECTED_LEVEL_NAME) : null;

            // A saved name that matches no level in the group also falls back to initialLevel.
            onSubscriptionLevelSelected(selectedLevelName!=null ?
                    levels.subscriptionLevels.stream().filter(level -> selectedLevelName.equals(level.name)).findFirst().orElse(levels.initialLevel) :
                    levels.initialLevel);

            // The listener is keyed by this activity's hashCode; onDestroy removes it with the
            // same key.
            auth.addOnAuthChanged(this.hashCode(), (change) -> revalidateSubscriptionLevels());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener was only added when a level group existed, which is exactly when
        // subscriptionLevelGroup was set.
        if (subscriptionLevelGroup!=null) {
            auth.removeOnAuthChanged(this.hashCode());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen each time the activity comes to the foreground.
        App.getAnalytics().setScreen(this, "/Account/Subscribe", null, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // When no level was ever selected nothing is saved, and onCreate uses the group's initial
        // level.
        if (selectedLevel != null) {
            outState.putString(SELECTED_LEVEL_NAME, selectedLevel.name);
        }
    }
}
