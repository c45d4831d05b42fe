/*
 * Tracks every activity the Application registers and defers work until a given activity is
 * resumed. Each activity maps to a list of pending runnables. onActivityResumed swaps in an empty
 * list and runs the old one. Destroying an activity drops its list without running it. topActivity
 * stays set through pause and stop until that activity is destroyed, while resumedActivity clears
 * on pause.
 */
package com.obvavo.core.tool;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ActivityLifecycleTask implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleTask INSTANCE = new ActivityLifecycleTask();

    /**
     * WeakHashMap keys let an activity be collected even if its entry was never removed. There is
     * no locking, so callers are expected to use the main thread, as the lifecycle callbacks do.
     */
    private final Map<Activity, List<Runnable>> activities = new WeakHashMap<>();
    private Activity topActivity;
    private Activity resumedActivity;

    public static ActivityLifecycleTask getInstance() {
        return INSTANCE;
    }

    public Activity obtainTopActivity() {
        return topActivity;
    }

    public List<Activity> obtainActivities() {
        // Returns a copy, so callers such as AppTool can finish activities while iterating without
        // touching the live key set.
        return new ArrayList<>(activities.keySet());
    }

    /**
     * Runs inline when the activity is the one currently resumed. Otherwise the runnable is queued
     * and runs on that activity's next resume, in the order queued.
     */
    public void runWhenTheActivityIsVisible(Activity activity, Runnable runnable) {
        if (activity == resumedActivity) {
            runnable.run();
        } else {
            activities.computeIfAbsent(activity, a -> new ArrayList<>()).add(runnable);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.putIfAbsent(activity, new ArrayList<>());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = resumedActivity = activity;
        // put returns the previous list while installing a fresh one, so runnables queued during
        // this drain wait for the next resume instead of joining this loop.
        List<Runnable> pending = activities.put(activity, new ArrayList<>());
        if (pending != null) for (Runnable runnable : pending) runnable.run();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the matching activity clears the field, so a late pause from an older activity
        // cannot wipe a newer resumed one.
        if (resumedActivity == activity) resumedActivity = null;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (topActivity == activity) topActivity = null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
