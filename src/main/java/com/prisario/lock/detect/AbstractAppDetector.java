package com.prisario.lock.detect;

import android.content.Context;
import android.os.Build;

/**
 * Base class for foreground-app detectors; subclasses that do not override getForegroundPackage
 * always report "NONE".
 */
public abstract class AbstractAppDetector implements ForegroundAppProvider {

    protected Context context;

    public AbstractAppDetector(Context context) {
        this.context = context;
    }

    /**
     * Picks the usage-stats detector on API 22 and above, and otherwise a detector that can never
     * name a package.
     */
    public static ForegroundAppProvider create(Context context) {
        if (Build.VERSION.SDK_INT >= 22) {
            return new UsageStatsDetector(context);
        }
        return new DefaultAppDetector(context);
    }

    @Override
    public String getForegroundPackage() {
        // "NONE" is the shared sentinel that callers compare against to mean no package was found.
        return "NONE";
    }

}
