package app.common.lifecycle.core.observer;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that lifecycle observers (update check, ads) follow: the main screen registers
 * itself while it exists.
 */
public class ActivityObserverRegistry {

    private static final ActivityObserverRegistry instance = new ActivityObserverRegistry();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityObserverRegistry getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }
}
