package lib.common.service.init;

import android.app.Application;

/**
 * Starts the app-level services given to it; the app passes none.
 */
public class ServiceInitializer {

    public static void init(Application application, Object first, Object second) {
    }
}
