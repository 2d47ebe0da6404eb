// Airship SDK stand-in (not served here): the device's channel and its tag groups.
// It gets its id when it first registers a push token.
package com.urbanairship.channel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AirshipChannel {
    public final Map<String, Set<String>> tagGroups = new HashMap<>();
    private String id;

    /** Null until the channel has registered. */
    public String getId() {
        return id;
    }

    public void register(String token) {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
    }

    public TagGroupsEditor editTagGroups() {
        return new TagGroupsEditor(tagGroups);
    }
}
