package com.prisario.lock.detect;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.util.library.Logger;

/**
 * API Level = 22
 */
public class UsageStatsDetector extends AbstractAppDetector {

    private final UsageStatsManager usageStatsManager;
    private final UsageEvents.Event event;

    public UsageStatsDetector(Context context) {
        super(context);
        // The service can only report events if the user has granted usage access; without it the
        // query returns no useful events.
        usageStatsManager = (UsageStatsManager) this.context.getSystemService(Context.USAGE_STATS_SERVICE);
        // One Event object is reused for every query, so this detector is not meant to be polled
        // from several threads at once.
        event = new UsageEvents.Event();
    }

    @Override
    public String getForegroundPackage() {
        String result = "NONE";
        long currentTime = System.currentTimeMillis();
        // Looks back 6 seconds, so an app that came to the front earlier than that and stayed
        // there is not seen again.
        long beginTime = currentTime - 6000L;

        String packageName = null;

        try {
            UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, currentTime);
            if (usageEvents == null) {
                return result;
            }

            UsageEvents.Event currentEvent = event;
            // Events come in time order, so the last MOVE_TO_FOREGROUND in the window wins.
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(currentEvent);
                if (currentEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    packageName = currentEvent.getPackageName();
                }
            }
            // An empty or missing name keeps the "NONE" result, which the monitor then ignores.
            if (packageName != null && packageName.length() > 0) {
                result = packageName;
            }
        } catch (Exception e) {
            Logger.error(UsageStatsDetector.class.getSimpleName(), e);
        }

        return result;
    }

}
