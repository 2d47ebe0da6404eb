/*
 * Tracks which configured store subscriptions can be offered and which one the user has bought.
 * The constructor keeps, in config order, only the ids the store prices, and every index-based
 * method refers to that filtered list. A paid purchase records the id and notifies each listener;
 * getCurrentlySubscribedLevel maps that id to a level.
 */
package com.altero.pugpigbolt.net;

import android.app.Activity;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import playstore.PlayStore;

/** The subscription levels, the store subscriptions on offer and the one the user has bought. */
public class Auth {
    public interface OnAuthChangedListener {
        void onAuthChanged(String subscriptionId);
    }

    private final BoltConfig config;
    private final List<String> activeStoreSubscriptions = new ArrayList<>();
    /**
     * Keyed by the caller's int, so adding again with the same key replaces the earlier listener,
     * and removal goes by that key.
     */
    private final Map<Integer, OnAuthChangedListener> listeners = new HashMap<>();
    private String subscribedId;

    public Auth(BoltConfig config) {
        this.config = config;
        for (String id : config.storeSubscriptions) {
            // An id with a null price is left out, so it never gets an index.
            if (PlayStore.shared.price(id) != null) {
                activeStoreSubscriptions.add(id);
            }
        }
    }

    public BoltConfig.SubscriptionLevelGroup getSubscriptionLevelGroup() {
        return config.subscriptionLevelGroup;
    }

    public int numberActiveStoreSubscriptions() {
        return activeStoreSubscriptions.size();
    }

    public String storeSubscriptionId(int index) {
        return activeStoreSubscriptions.get(index);
    }

    /** "{id_price}" → the store's price, for each active store subscription. */
    public Map<String, String> productPricingSubstitutions() {
        Map<String, String> substitutions = new HashMap<>();
        for (String id : activeStoreSubscriptions) {
            // Example: id "annual" gives key "{annual_price}" mapped to the store's price, ready
            // for StringUtils' substitution.
            substitutions.put("{" + id + "_price}", PlayStore.shared.price(id));
        }
        return substitutions;
    }

    /** Buys the active store subscription at index; a paid purchase is recorded and announced. */
    public void storeSubscribe(Activity activity, int index) {
        PlayStore.shared.purchase(activity, storeSubscriptionId(index), (id, paid) -> {
            App.getLog().i("Purchase of %s %s", id, paid ? "paid" : "not paid");
            if (paid) {
                subscribedId = id;
                // Iterates over a copy, so a listener that adds or removes listeners during its
                // callback does not disturb the loop.
                for (OnAuthChangedListener listener : new ArrayList<>(listeners.values())) {
                    listener.onAuthChanged(id);
                }
            }
        });
    }

    /** The level whose subs hold the bought subscription, or null. */
    public BoltConfig.SubscriptionLevel getCurrentlySubscribedLevel() {
        if (subscribedId != null && config.subscriptionLevelGroup != null) {
            for (BoltConfig.SubscriptionLevel level : config.subscriptionLevelGroup.subscriptionLevels) {
                // Levels are checked in config order; when several list the id, the first wins.
                if (level.subs.contains(subscribedId)) {
                    return level;
                }
            }
        }
        return null;
    }

    public boolean isEligibleForThirdPartySignIn() {
        return config.thirdPartySignIn;
    }

    public void addOnAuthChanged(int key, OnAuthChangedListener listener) {
        listeners.put(key, listener);
    }

    public void removeOnAuthChanged(int key) {
        listeners.remove(key);
    }
}
