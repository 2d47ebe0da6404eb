// Airship SDK stand-in (not served here): records the events and screens reported, while analytics is enabled.
package com.urbanairship.analytics;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    public final List<CustomEvent> events = new ArrayList<>();
    public final List<String> screens = new ArrayList<>();
    private final boolean enabled;

    public Analytics(boolean enabled) {
        this.enabled = enabled;
    }

    public void addEvent(CustomEvent event) {
        if (enabled) {
            events.add(event);
        }
    }

    public void trackScreen(String screen) {
        if (enabled) {
            screens.add(screen);
        }
    }
}
