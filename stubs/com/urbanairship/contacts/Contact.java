// Airship SDK stand-in (not served here): the contact, named by the user id it is
// identified with, and its attributes.
package com.urbanairship.contacts;

import com.urbanairship.channel.AttributeEditor;

import java.util.HashMap;
import java.util.Map;

public class Contact {
    public final Map<String, String> attributes = new HashMap<>();
    private String namedUserId;

    public String getNamedUserId() {
        return namedUserId;
    }

    public void identify(String namedUserId) {
        this.namedUserId = namedUserId;
    }

    public AttributeEditor editAttributes() {
        return new AttributeEditor(attributes);
    }
}
