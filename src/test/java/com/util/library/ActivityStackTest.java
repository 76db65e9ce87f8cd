package com.util.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    @Test
    public void followsStartedAndFinishedActivitiesAndFinishAllEndsThem() {
        ActivityStack stack = ActivityStack.getInstance();
        // The stack is process-wide; an earlier test may have bound it to another Application,
        // so it is fed by this test's Application directly, as init does.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(stack);
        int before = stack.getActivityCount();

        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(before + 2, stack.getActivityCount());
        assertSame(second.get(), stack.getTopActivity());

        second.pause().stop().destroy();
        assertEquals(before + 1, stack.getActivityCount());
        assertSame(first, stack.getTopActivity());

        stack.finishAll();
        assertTrue(first.isFinishing());
    }
}
