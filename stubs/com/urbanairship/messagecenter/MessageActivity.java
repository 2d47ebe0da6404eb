// Airship SDK stand-in (not served here): the screen that shows the message center.
package com.urbanairship.messagecenter;

import android.app.Activity;

public class MessageActivity extends Activity {
}
