package com.altero.pugpigbolt.net.analytics;

import java.util.Map;

/** User info keys are schema URLs such as "http://schema.pugpig.com/user/id". */
public class UserDimension {
    public static String userID(Map<String, String> userInfo) {
        return userInfo.get("http://schema.pugpig.com/user/id");
    }

    /** The key's last path segment: ".../user/id" gives "id". */
    public static String shortDimensionFor(String key) {
        return key.substring(key.lastIndexOf('/') + 1);
    }

    public static String stringValue(String key, Map<String, String> userInfo) {
        return userInfo.get(key);
    }
}
