// Airship SDK stand-in (not served here): the options that Airship takes off with.
package com.urbanairship;

public class AirshipConfigOptions {
    public static final String SITE_US = "US";
    public static final String SITE_EU = "EU";

    public String developmentAppKey, developmentAppSecret, productionAppKey, productionAppSecret;
    public String site = SITE_US;
    public String[] urlAllowList;
    public boolean inProduction, analyticsEnabled = true, suppressAllowListError;
    public int developmentLogLevel, notificationAccentColor, notificationIcon;

    /** Refuses options without the app key and secret of the mode (production or development) they are in. */
    public void validate() {
        String key = inProduction ? productionAppKey : developmentAppKey;
        String secret = inProduction ? productionAppSecret : developmentAppSecret;
        if (key == null || secret == null) {
            throw new IllegalArgumentException("Missing the " + (inProduction ? "production" : "development") + " app key or secret");
        }
    }

    public static class Builder {
        private final AirshipConfigOptions options = new AirshipConfigOptions();

        public Builder setDevelopmentAppKey(String key) { options.developmentAppKey = key; return this; }
        public Builder setDevelopmentAppSecret(String secret) { options.developmentAppSecret = secret; return this; }
        public Builder setProductionAppKey(String key) { options.productionAppKey = key; return this; }
        public Builder setProductionAppSecret(String secret) { options.productionAppSecret = secret; return this; }
        public Builder setUrlAllowList(String[] allowList) { options.urlAllowList = allowList; return this; }
        public Builder setSite(String site) { options.site = site; return this; }
        public Builder setInProduction(boolean inProduction) { options.inProduction = inProduction; return this; }
        public Builder setAnalyticsEnabled(boolean enabled) { options.analyticsEnabled = enabled; return this; }
        public Builder setDevelopmentLogLevel(int level) { options.developmentLogLevel = level; return this; }
        public Builder setNotificationAccentColor(int color) { options.notificationAccentColor = color; return this; }
        public Builder setNotificationIcon(int icon) { options.notificationIcon = icon; return this; }
        public Builder setSuppressAllowListError(boolean suppress) { options.suppressAllowListError = suppress; return this; }

        /**
         * Returns the builder's single instance, so setter calls after build still change options
         * already returned; the Airship library's builder makes a new options object each build.
         */
        public AirshipConfigOptions build() {
            return options;
        }
    }
}
