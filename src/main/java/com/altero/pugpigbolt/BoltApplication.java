/*
 * Starts App's static state when the process starts and keeps App.foregroundActivity pointing at
 * the activity that is currently resumed.
 */
package com.altero.pugpigbolt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The Application named in the manifest: starts App and follows the foreground activity.
 */
public class BoltApplication extends Application implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first, so resumes are tracked from the first activity on.
        registerActivityLifecycleCallbacks(this);
        try {
            App.start(this);
        } catch (Exception e) {
            // No App getter would work without these files, so the process stops here rather than
            // later.
            throw new IllegalStateException("The shipped config or theme can't be read", e);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        App.foregroundActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the pausing activity is still the recorded one, since another
        // activity's resume may already have replaced it.
        if (App.foregroundActivity == activity) {
            App.foregroundActivity = null;
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
