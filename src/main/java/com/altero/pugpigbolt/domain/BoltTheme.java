/*
 * Wraps the parsed theme.json and turns its entries into Android values when a getter is called.
 * Colour getters parse the string on each call, font getters load the named asset, and image
 * getters look up a drawable by name in the app's package. Getters that take a subscription id go
 * through section, which prefers that subscription's own object under "subscriptions" when it sets
 * the key. Only the three font styles and the feature images map are read in the constructor. Font
 * and image getters use App's context, so App must be started first.
 */
package com.altero.pugpigbolt.domain;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.altero.pugpigbolt.App;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The theme from theme.json: colours as "#RRGGBB", fonts by asset name (none: the default face),
 * images by drawable name; "subscriptions" → id overrides values for one store subscription.
 */
public class BoltTheme {
    /**
     * Kept whole so getters can read keys lazily and so section can reach the per-subscription
     * overrides.
     */
    private final JSONObject json;
    public final FontStyle subscribe_title_fontstyle;
    public final FontStyle subscribe_subtitle_fontstyle;
    public final FontStyle subscribe_label_fontstyle;
    /** Keyed by feature name. */
    public final Map<String, SubscribeFeatureTheme> subscribe_levels_feature_theme = new HashMap<>();

    public BoltTheme(JSONObject json) {
        this.json = json;
        subscribe_title_fontstyle = new FontStyle(json.optJSONObject("subscribe_title_fontstyle"));
        subscribe_subtitle_fontstyle = new FontStyle(json.optJSONObject("subscribe_subtitle_fontstyle"));
        subscribe_label_fontstyle = new FontStyle(json.optJSONObject("subscribe_label_fontstyle"));
        JSONObject features = json.optJSONObject("subscribe_levels_feature_theme");
        // Each entry becomes a SubscribeFeatureTheme keyed by feature name; the HashMap does not
        // keep the JSON key order.
        for (Iterator<String> keys = features.keys(); keys.hasNext(); ) {
            String feature = keys.next();
            subscribe_levels_feature_theme.put(feature, new SubscribeFeatureTheme(features.optJSONObject(feature)));
        }
    }

    /** The subscription's own section when it sets the key, else the whole theme. */
    private JSONObject section(String key, String subscriptionId) {
        // Example with key subscribe_subscribe_button_font and id "monthly": if
        // subscriptions.monthly has that key, that object is returned; if it lacks the key or
        // there is no monthly entry, the top-level theme is used.
        JSONObject subscription = json.optJSONObject("subscriptions").optJSONObject(subscriptionId);
        return (subscription != null && subscription.has(key)) ? subscription : json;
    }

    private String value(String key, String subscriptionId) {
        // optString gives an empty string when the chosen section lacks the key.
        return section(key, subscriptionId).optString(key);
    }

    /**
     * The key must hold a colour string such as "#RRGGBB"; a missing key gives optString's empty
     * string, which Color.parseColor rejects with IllegalArgumentException.
     */
    private int colour(String key) {
        return Color.parseColor(json.optString(key));
    }

    private static Typeface font(String name) {
        // A missing font key reaches here as an empty name and gives the default face, so no asset
        // load is tried.
        return name.isEmpty() ? Typeface.DEFAULT : Typeface.createFromAsset(App.getContext().getAssets(), name);
    }

    private static Drawable image(String name) {
        Context context = App.getContext();
        // getIdentifier gives 0 when no drawable has that name, and getDrawable then throws
        // Resources.NotFoundException.
        return context.getDrawable(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
    }

    public int getNotification_icon_colour() { return colour("notification_icon_colour"); }
    public int getSubscribe_background_colour() { return colour("subscribe_background_colour"); }
    public int getSubscribe_levels_font_colour() { return colour("subscribe_levels_font_colour"); }
    public int getSubscribe_levels_selected_font_colour() { return colour("subscribe_levels_selected_font_colour"); }
    public int getSubscribe_levels_selected_background_colour() { return colour("subscribe_levels_selected_background_colour"); }
    public int getSubscribe_levels_features_background_colour() { return colour("subscribe_levels_features_background_colour"); }
    public int getSubscribe_levels_features_font_colour() { return colour("subscribe_levels_features_font_colour"); }
    public int getSubscribe_levels_features_not_granted_font_colour() { return colour("subscribe_levels_features_not_granted_font_colour"); }
    public int getSubscribe_subscribed_background_colour() { return colour("subscribe_subscribed_background_colour"); }
    public int getSubscribe_already_subscribed_colour() { return colour("subscribe_already_subscribed_colour"); }
    public int getSubscribe_already_subscribed_linkColour() { return colour("subscribe_already_subscribed_linkColour"); }
    public int getSubscribe_label_linkColour() { return colour("subscribe_label_linkColour"); }
    public Typeface getSubscribe_levels_font() { return font(json.optString("subscribe_levels_font")); }
    public Typeface getSubscribe_levels_selected_font() { return font(json.optString("subscribe_levels_selected_font")); }
    public Typeface getSubscribe_levels_features_font() { return font(json.optString("subscribe_levels_features_font")); }
    public Typeface getSubscribe_already_subscribed_font() { return font(json.optString("subscribe_already_subscribed_font")); }
    /**
     * Built afresh on each call, unlike the three styles read once in the constructor.
     */
    public FontStyle getSubscribe_already_subscribed_fontstyle() { return new FontStyle(json.optJSONObject("subscribe_already_subscribed_fontstyle")); }
    public Drawable getSubscribe_subscribed_image() { return image(json.optString("subscribe_subscribed_image")); }

    /**
     * These per-subscription getters read through value and section, so each subscription can
     * override the top-level entry for its own buttons and small print.
     */
    public int getSubscribe_subscribe_button_tint_colour(String id) { return Color.parseColor(value("subscribe_subscribe_button_tint_colour", id)); }
    public int getSubscribe_subscribe_button_background_colour(String id) { return Color.parseColor(value("subscribe_subscribe_button_background_colour", id)); }
    public int getSubscribe_subscribe_small_print_colour(String id) { return Color.parseColor(value("subscribe_subscribe_small_print_colour", id)); }
    public Typeface getSubscribe_subscribe_button_font(String id) { return font(value("subscribe_subscribe_button_font", id)); }
    public Typeface getSubscribe_subscribe_small_print_font(String id) { return font(value("subscribe_subscribe_small_print_font", id)); }

    /**
     * Calls section directly because this entry is an object, not a string; when neither section
     * has it, FontStyle gets null and uses its defaults.
     */
    public FontStyle getSubscribe_subcribe_small_print_fontstyle(String id) {
        String key = "subscribe_subscribe_small_print_fontstyle";
        return new FontStyle(section(key, id).optJSONObject(key));
    }

    public static class FontStyle {
        private final String textCase;
        private final int size;

        FontStyle(JSONObject json) {
            // A missing style object leaves the case empty and the size 0, so transform returns
            // text unchanged and apply falls back to its default size.
            textCase = json == null ? "" : json.optString("case");
            size = json == null ? 0 : json.optInt("size");
        }

        /**
         * Only "upper" and "lower" change the text; any other case value, including an empty one,
         * passes it through.
         */
        public String transform(String text) {
            switch (textCase) {
                case "upper": return text.toUpperCase();
                case "lower": return text.toLowerCase();
                default: return text;
            }
        }

        /** Sets the style's text size in sp, or defaultSize when the style sets none. */
        public void apply(TextView view, int defaultSize) {
            // Example: style size 18 with defaultSize 14 gives 18sp; size 0 or below gives 14sp.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size > 0 ? size : defaultSize);
        }
    }

    public static class SubscribeFeatureTheme {
        private final String granted, notGranted;

        /**
         * Image names are read now but turned into drawables only when a getter is called.
         */
        SubscribeFeatureTheme(JSONObject json) {
            granted = json.optString("granted_image");
            notGranted = json.optString("not_granted_image");
        }

        public Drawable getGranted_image() { return image(granted); }
        public Drawable getNot_Granted_image() { return image(notGranted); }
    }
}
