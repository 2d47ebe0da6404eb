// Airship SDK stand-in (not served here): sets whole tag groups, on apply.
package com.urbanairship.channel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TagGroupsEditor {
    private final Map<String, Set<String>> tagGroups;
    private final Map<String, Set<String>> edits = new HashMap<>();

    TagGroupsEditor(Map<String, Set<String>> tagGroups) {
        this.tagGroups = tagGroups;
    }

    /** The group will hold this one tag. */
    public TagGroupsEditor setTag(String group, String tag) {
        return setTags(group, Set.of(tag));
    }

    /** The group will hold exactly these tags. */
    public TagGroupsEditor setTags(String group, Set<String> tags) {
        edits.put(group, new HashSet<>(tags));
        return this;
    }

    public void apply() {
        tagGroups.putAll(edits);
    }
}
