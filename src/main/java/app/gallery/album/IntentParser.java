package app.gallery.album;

import android.app.Activity;
import android.content.Intent;

/**
 * Remembers whether the screen an action opens was opened from the main page, and runs such
 * actions.
 */
public class IntentParser {
    private static boolean fromMainPage;

    public static void setFromMainPage(boolean fromMainPage) {
        IntentParser.fromMainPage = fromMainPage;
    }

    /**
     * Runs the action on the activity's main thread. The flag is set first, so the action may
     * still set it when it opens the next screen from the main page.
     */
    public static void execute(Activity activity, boolean fromMainPage, Runnable action) {
        setFromMainPage(fromMainPage);
        activity.runOnUiThread(action);
    }

    /**
     * A screen opened by an outside intent (a VIEW from another app) was not opened from the main
     * page.
     */
    public static void parse(Intent intent) {
        setFromMainPage(false);
    }
}
