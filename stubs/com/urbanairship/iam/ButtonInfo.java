// Airship SDK stand-in (not served here): an in-app message button and its actions by name.
package com.urbanairship.iam;

import com.urbanairship.json.JsonValue;

import java.util.Map;

public class ButtonInfo {
    private final Map<String, JsonValue> actions;

    public ButtonInfo(Map<String, JsonValue> actions) {
        this.actions = actions;
    }

    public Map<String, JsonValue> getActions() {
        return actions;
    }
}
