// Airship SDK stand-in (not served here): told of each deep link that a message carries.
package com.urbanairship.actions;

public interface DeepLinkListener {
    /** True when the link was handled, so the default action is skipped. */
    boolean onDeepLink(String deepLink);
}
