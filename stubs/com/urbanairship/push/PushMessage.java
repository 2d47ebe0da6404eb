// Airship SDK stand-in (not served here): a push message's payload.
package com.urbanairship.push;

import java.util.Map;

public class PushMessage {
    private final Map<String, String> data;

    public PushMessage(Map<String, String> data) {
        this.data = data;
    }

    public String getExtra(String key) {
        return data.get(key);
    }
}
