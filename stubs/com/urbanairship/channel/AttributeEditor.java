// Airship SDK stand-in (not served here): sets attributes, on apply.
package com.urbanairship.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * Apply only copies the edits into the map it was given, with no sending to Airship.
 */
public class AttributeEditor {
    private final Map<String, String> attributes;
    private final Map<String, String> edits = new HashMap<>();

    public AttributeEditor(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public AttributeEditor setAttribute(String key, String value) {
        edits.put(key, value);
        return this;
    }

    public void apply() {
        attributes.putAll(edits);
    }
}
