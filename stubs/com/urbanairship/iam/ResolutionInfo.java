// Airship SDK stand-in (not served here): how an in-app message was finished; the button, when one was tapped.
package com.urbanairship.iam;

public class ResolutionInfo {
    private final ButtonInfo buttonInfo;

    public ResolutionInfo(ButtonInfo buttonInfo) {
        this.buttonInfo = buttonInfo;
    }

    public ButtonInfo getButtonInfo() {
        return buttonInfo;
    }
}
