/*
 * Process-wide lifecycle callback singleton that keeps a list of live activities, with the most
 * recently resumed one as the last entry. Creation appends an entry, resume moves it to the end,
 * and destruction removes it; the other callbacks do nothing. Every read and write holds the lock
 * on the list itself.
 */
package com.dortabex.center.business.activate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the started activities in order, fed by the lifecycle callbacks ZApplication registers.
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Built eagerly at class load, so getInstance needs no locking.
     */
    private static final ActivityStackManager instance = new ActivityStackManager();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return instance;
    }

    /** The most recently created activity still alive, or null. */
    public Activity getTopActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    public boolean hasActivity(Class<? extends Activity> clz) {
        synchronized (activities) {
            for (Activity activity : activities) {
                // Exact class match, so a subclass of clz does not count; an empty list gives
                // false.
                if (activity.getClass() == clz) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resumed activity moves to the top.
        synchronized (activities) {
            // remove returns false for an activity created before registration, so it is not added
            // here either. Example: creating A and then B gives [A, B]; returning to A gives [B,
            // A], so getTopActivity returns A.
            if (activities.remove(activity)) {
                activities.add(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }
}
