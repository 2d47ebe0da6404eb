// Airship SDK stand-in (not served here): the screen of one preference center, named by extra "id".
package com.urbanairship.preferencecenter;

import android.app.Activity;

public class PreferenceCenterActivity extends Activity {
}
