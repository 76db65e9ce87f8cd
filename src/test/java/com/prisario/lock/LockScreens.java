package com.prisario.lock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.android.passwordui.ResourceIds;
import com.lb.library.dialog.BaseDialog;
import com.prisario.lock.activity.MainActivity;
import com.android.passwordui.util.CountdownManager;
import com.prisario.lock.database.LockerDatabaseManager;
import com.prisario.lock.fingerprint.FingerprintHelper;
import com.prisario.lock.manager.InstalledAppManager;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.manager.LockOverlayManager;
import com.prisario.lock.resource.ThemeConfigLoader;
import com.prisario.lock.util.AppSettings;
import com.prisario.lock.view.LockFrameLayout;
import com.util.library.ActivityStack;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.gallery.storage.AppPreferences;

/**
 * What the lock screens' tests share: a fresh process state, a stored PIN, the overlay's window
 * and the PIN pad.
 */
public final class LockScreens {

    private static final int[] KEYS = {ResourceIds.keyBackground0, ResourceIds.keyBackground1,
            ResourceIds.keyBackground2, ResourceIds.keyBackground3, ResourceIds.keyBackground4,
            ResourceIds.keyBackground5, ResourceIds.keyBackground6, ResourceIds.keyBackground7,
            ResourceIds.keyBackground8, ResourceIds.keyBackground9};

    /**
     * As after a process start: the lock singletons are dropped, ActivityStack follows this test's
     * application, and the overlay permission is granted.
     */
    public static Application start() throws Exception {
        Application app = LockTestSupport.bind(LockManager.class, LockOverlayManager.class,
                LockerDatabaseManager.class, InstalledAppManager.class, FingerprintHelper.class,
                CountdownManager.class, AppPreferences.class, ThemeConfigLoader.class);
        set(ActivityStack.getInstance(), "application", null);
        ((List<?>) get(ActivityStack.getInstance(), "activities")).clear();
        ActivityStack.getInstance().init(app);
        CountdownManager.getInstance().createTimer();
        ShadowSettings.setCanDrawOverlays(true);
        return app;
    }

    /** A PIN as ALPasswordActivity saves it. */
    public static void savePin(String pin) {
        AppSettings.getInstance().putInt("password_model", 1000);
        AppSettings.getInstance().putString("save_number_password", pin);
    }

    /** The main screen as the launcher opens it once a PIN is set, with its start dialogs closed. */
    public static MainActivity mainScreen(Application app) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("show_lock", false)).setup().get();
        BaseDialog.dismissAll();
        return main;
    }

    /** An installed app with a launcher entry, as InstalledAppManager lists it. */
    public static void installLaunchableApp(Context context, String packageName, String label) {
        LockTestSupport.installApp(packageName, label);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The lock overlays App Locker added to the window manager (activity windows left out). */
    public static List<View> overlays(Context context) {
        ShadowWindowManagerImpl manager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<>();
        for (View view : manager.getViews()) {
            if (view instanceof LockFrameLayout) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    /** Taps the PIN pad keys inside root. */
    public static void type(View root, String digits) {
        for (char digit : digits.toCharArray()) {
            root.findViewById(KEYS[digit - '0']).performClick();
        }
        idle(200);
    }

    /**
     * Lets the clock run (the monitor polls on its own thread with delays of the paused clock)
     * until the condition holds, at most 10 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(5);
        }
        idle(0);
        assertTrue(condition.getAsBoolean());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
