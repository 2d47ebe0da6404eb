// Airship SDK stand-in (not served here): keeps the listeners that in-app message display tells.
package com.urbanairship.iam;

import java.util.ArrayList;
import java.util.List;

public class InAppMessageManager {
    public final List<InAppMessageListener> listeners = new ArrayList<>();

    public void addListener(InAppMessageListener listener) {
        listeners.add(listener);
    }
}
