// Airship SDK stand-in (not served here): a named event with text properties.
package com.urbanairship.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposes name and properties as public fields, where Airship's CustomEvent has getters instead.
 */
public class CustomEvent {
    public final String name;
    public final Map<String, String> properties;

    private CustomEvent(String name, Map<String, String> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static class Builder {
        private final String name;
        private final Map<String, String> properties = new HashMap<>();

        public Builder(String name) {
            this.name = name;
        }

        public Builder addProperty(String key, String value) {
            properties.put(key, value);
            return this;
        }

        public CustomEvent build() {
            return new CustomEvent(name, properties);
        }
    }
}
