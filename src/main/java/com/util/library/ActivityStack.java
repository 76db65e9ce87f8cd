package com.util.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of the app's live activities, fed by the application's lifecycle callbacks.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    public interface ActivityListener {
        void onActivityEvent(ActivityEvent event);
    }

    /**
     * Type 1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6 destroyed.
     */
    public static class ActivityEvent {
        private final Activity activity;
        private final int type;

        ActivityEvent(Activity activity, int type) {
            this.activity = activity;
            this.type = type;
        }

        public Activity getActivity() {
            return activity;
        }

        public int getType() {
            return type;
        }
    }

    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    private final List<ActivityListener> listeners = new ArrayList<>();
    private Application application;
    private boolean initialized;

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * Only the first call registers; later calls with the same application do nothing.
     */
    public void init(Application application) {
        if (this.application == null) {
            this.application = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public int getActivityCount() {
        return activities.size();
    }

    public void finishAll() {
        for (Activity activity : getActivities()) {
            activity.finish();
        }
    }

    /**
     * True when another activity of the app is alive besides the one asking.
     */
    public boolean isAppRunning() {
        return activities.size() > 1;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void addListener(ActivityListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void dispatch(Activity activity, int type) {
        ActivityEvent event = new ActivityEvent(activity, type);
        for (ActivityListener listener : new ArrayList<>(listeners)) {
            listener.onActivityEvent(event);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        dispatch(activity, 1);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dispatch(activity, 2);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatch(activity, 3);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatch(activity, 4);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatch(activity, 5);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        dispatch(activity, 6);
    }
}
