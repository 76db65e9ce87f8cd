package testing;

import android.app.Application;

import com.util.library.ActivityStack;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * ActivityStack keeps the first application it is given, but each Robolectric test has its own:
 * this hands it the current test's application, with no activities.
 */
public final class AppStack {
    private AppStack() {
    }

    public static Application reset() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        ActivityStack stack = ActivityStack.getInstance();
        Field application = ActivityStack.class.getDeclaredField("application");
        application.setAccessible(true);
        application.set(stack, null);
        Field activities = ActivityStack.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((List<?>) activities.get(stack)).clear();
        stack.init(app);
        return app;
    }
}
