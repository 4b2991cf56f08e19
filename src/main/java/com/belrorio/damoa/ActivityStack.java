/*
 * One shared list of live activities, filled and emptied by the lifecycle tracker, which
 * finishAllActivity can close in a single call.
 */
package com.belrorio.damoa;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The live activities, in the order they were created, so that a flow can close them all at once.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final ArrayList<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // The loop runs over a copy, so a removeActivity call during the loop cannot disturb the
        // iteration. Activities that are already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
