package com.altero.pugpigbolt.net.analytics;

import java.util.List;
import java.util.Map;

/** A provider that keeps a profile of the user: user info keyed by schema URL, and custom tags. */
public interface AnalyticsUserInfo {
    void setUserInfo(Map<String, String> userInfo, Map<String, List<String>> currentCustomTags);
}
