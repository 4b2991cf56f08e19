/*
 * Lifecycle callbacks that keep two records. ActivityStack holds every activity that has been
 * created and not yet destroyed, and the app's currentActivity field holds the one that is
 * resumed. Nothing is recorded until these callbacks are registered with the Application.
 */
package com.belrorio.damoa;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps ChildSafeApp.currentActivity on the resumed screen and ActivityStack on the live ones.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final ChildSafeApp app;

    public ActivityLifecycleTracker(ChildSafeApp app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        app.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the recorded activity is cleared. If another screen's resume was recorded before
        // this pause, that newer screen stays. Between a pause and the next resume the field is
        // null.
        if (app.currentActivity == activity) {
            app.currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().removeActivity(activity);
    }
}
