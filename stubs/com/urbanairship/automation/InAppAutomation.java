// Airship SDK stand-in (not served here): in-app automation and its message manager.
package com.urbanairship.automation;

import com.urbanairship.UAirship;
import com.urbanairship.iam.InAppMessageManager;

public class InAppAutomation {
    private final InAppMessageManager messageManager = new InAppMessageManager();

    public static InAppAutomation shared() {
        return UAirship.shared().inAppAutomation;
    }

    public InAppMessageManager getInAppMessageManager() {
        return messageManager;
    }
}
