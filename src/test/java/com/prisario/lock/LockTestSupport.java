package com.prisario.lock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.util.library.ActivityStack;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The lock core keeps process-wide singletons; each test binds them to its own Application.
 */
public final class LockTestSupport {

    /**
     * Points ActivityStack at this test's Application and drops the given singletons, so the next
     * getInstance() builds them anew (as after a restart).
     */
    public static Application bind(Class<?>... singletons) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field field = ActivityStack.class.getDeclaredField("application");
        field.setAccessible(true);
        field.set(ActivityStack.getInstance(), app);
        for (Class<?> c : singletons) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return app;
    }

    public static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Runs the main looper until the condition holds (background work included), at most 10 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
