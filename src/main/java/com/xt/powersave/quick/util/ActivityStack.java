/*
 * Process-wide registry of activities, held by the single INSTANCE. Callers add and remove
 * activities themselves and mark the front one separately. exitApp finishes every registered
 * activity, working over a copy of the list, and then empties it.
 */
package com.xt.powersave.quick.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive, in the order they were created, and the one in front.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        // The front reference is cleared only when the removed activity is the one marked, so
        // removing a background activity leaves it in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void exitApp() {
        // The loop works over a copy because finish can lead back into removeActivity while the
        // loop is running.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
