// Airship SDK stand-in (not served here): an in-app message.
package com.urbanairship.iam;

public class InAppMessage {
}
