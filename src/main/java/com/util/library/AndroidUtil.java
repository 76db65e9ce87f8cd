package com.util.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class AndroidUtil {

    public static void start(Context context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        activity.finish();
    }

    /**
     * Called once by the application with its key; nothing in the app reads the key back.
     */
    public static void setup(Application application, int key) {
    }
}
