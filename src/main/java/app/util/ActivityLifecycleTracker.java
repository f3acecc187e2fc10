/*
 * Keeps a list of live activities through the application's lifecycle callbacks: an activity joins
 * the list on create and leaves it on destroy, and create, resume and destroy are logged. The
 * other callbacks do nothing. The list holds the activity objects themselves until their destroy
 * callback runs.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

/**
 * One set of activity lifecycle callbacks for the application: keeps the live activities in
 * creation order and logs each change. getInstance and getCallbacks return the same object;
 * registering it twice changes nothing but the log.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The instance is created eagerly with the class, so getInstance and getCallbacks need no
     * locking.
     */
    private static final ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();
    private static final Logger logger = Logger.getLogger("ActivityTracker");

    private final List<Activity> activities = new ArrayList<>();

    private ActivityLifecycleTracker() {
    }

    public static ActivityLifecycleTracker getInstance() {
        return INSTANCE;
    }

    public static Application.ActivityLifecycleCallbacks getCallbacks() {
        return INSTANCE;
    }

    /**
     * Create and destroy are synchronized on the tracker, so changes to the list never interleave.
     */
    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The contains check keeps a single entry per activity when the callbacks are registered
        // twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        logger.debug("created {}, live={}", activity, activities.size());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logger.debug("resumed {}", activity);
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
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        logger.debug("destroyed {}, live={}", activity, activities.size());
    }
}
