package com.dorriren.common.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in the order they were created, so the app can find the one in
 * front and finish them all on exit. Used on the main thread.
 */
public class ActivityRouter {
    private static ActivityRouter instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static synchronized ActivityRouter getInstance() {
        if (instance == null) {
            instance = new ActivityRouter();
        }
        return instance;
    }

    public void register(Activity activity) {
        unregister(activity);
        activities.add(new WeakReference<Activity>(activity));
    }

    /** Also drops entries whose activity has been collected. */
    public void unregister(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    /** The most recently registered activity that is not finishing, or null. */
    public Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /** Finishes every registered activity except those of class except; null finishes all. */
    public void finishActivities(Class<?> except) {
        List<WeakReference<Activity>> copy = new ArrayList<WeakReference<Activity>>(activities);
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity a = copy.get(i).get();
            if (a != null && (except == null || a.getClass() != except) && !a.isFinishing()) {
                a.finish();
            }
        }
    }
}
