/*
 * Keeps live activities in insertion order, so the one added last is the top, and finishes them
 * one at a time, by class or all at once. The list is guarded by the instance lock. The finishing
 * loops work on a copy taken under that lock, so an activity that removes itself while they run
 * cannot break the iteration.
 */
package com.selretro.darenzhijia.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities, filled by App's lifecycle callbacks; the last one is on top.
 */
public class ActivityStackManager {

    public static final ActivityStackManager instances = new ActivityStackManager();

    public static ActivityStackManager getInstances() {
        return instances;
    }

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStackManager() {
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes the activity on top, if any.
     */
    public void finish() {
        Activity activity = currentActivity();
        if (activity != null) {
            finish(activity);
        }
    }

    public void finish(Activity activity) {
        // Skips null and activities already finishing, so repeated calls do not finish the same
        // one twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every live instance of cls.
     */
    public void finish(Class<? extends Activity> cls) {
        for (Activity activity : snapshot()) {
            // Matches the exact class only, so subclasses of cls keep running.
            if (activity.getClass().equals(cls)) {
                finish(activity);
            }
        }
    }

    public void finishAll() {
        for (Activity activity : snapshot()) {
            finish(activity);
        }
    }

    private synchronized List<Activity> snapshot() {
        return new ArrayList<>(activities);
    }
}
