package com.altero.pugpigbolt.domain;

import java.util.List;

/**
 * The app's config, read by Gson from config.json in assets.
 */
public class BoltConfig {
    public int version;
    public String boltWebVersion;
    public AppIdentifiersConfig appIdentifiers;
    public boolean thirdPartySignIn;
    /** The store subscription ids that the app sells. */
    public List<String> storeSubscriptions;
    public SubscriptionLevelGroup subscriptionLevelGroup;
    /** Null when the config has no section for that provider. */
    public MixPanelConfig mixpanel;
    public UrbanAirshipConfig urbanAirship;

    public static class AppIdentifiersConfig {
        public String app_name, account_name, account_code, account_external_id;
        public String publication_name, publication_code, publication_external_id;
    }

    public static class SubscriptionLevel {
        public String name;
        public List<String> grantedFeatures;
        /** The store subscription ids that give this level. */
        public List<String> subs;
    }

    public static class SubscriptionLevelGroup {
        public List<SubscriptionLevel> subscriptionLevels;
        private String initialLevelName;
        /** The one of subscriptionLevels that initialLevelName names. */
        public transient SubscriptionLevel initialLevel;
    }

    /** Points initialLevel at its level, once Gson has read the config. */
    public BoltConfig resolve() {
        if (subscriptionLevelGroup != null) {
            for (SubscriptionLevel level : subscriptionLevelGroup.subscriptionLevels) {
                if (level.name.equals(subscriptionLevelGroup.initialLevelName)) {
                    subscriptionLevelGroup.initialLevel = level;
                }
            }
        }
        return this;
    }

    /** A config section that one analytics provider is made from. */
    public static class AnalyticsProviderConfig {
    }

    public static class MixPanelConfig extends AnalyticsProviderConfig {
        public String token, server;
        public boolean logging;
    }

    public static class UrbanAirshipConfig extends AnalyticsProviderConfig {
        public String developmentAppKey, developmentAppSecret, productionAppKey, productionAppSecret, site;
        public String[] whitelist;
        public boolean analyticsEnabled, debugLogging;
    }
}
