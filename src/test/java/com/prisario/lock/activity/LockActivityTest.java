package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.LockScreens;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.event.bus.Subscribe;
import gallery.holder.CancelLockEvent;
import gallery.holder.MainThreadDispatcher;
import tool.app.safe.applocker.R;

/**
 * The lock over App Locker itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        events.add(event);
    }

    /** App Locker comes back to the front after another app: its screen raises the lock. */
    private Activity raiseLock() throws Exception {
        LockScreens.start();
        LockScreens.savePin("1234");
        LockManager.getInstance().setShowLock(true);
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Intent lock = shadowOf(search).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        return Robolectric.buildActivity(LockActivity.class, lock).setup().get();
    }

    @Test
    public void theLockStaysUntilTheRightPinAndBackClosesThePrivateScreens() throws Exception {
        Activity lock = raiseLock();
        View root = lock.getWindow().getDecorView();
        MainThreadDispatcher.getInstance().register(this);
        lock.onBackPressed();
        LockScreens.idle(0);
        MainThreadDispatcher.getInstance().unregister(this);
        assertEquals(1, events.size());
        assertFalse(lock.isFinishing());

        LockScreens.type(root, "0000");
        assertFalse(lock.isFinishing());
        LockScreens.idle(1000);
        LockScreens.type(root, "1234");
        assertTrue(lock.isFinishing());
        assertFalse(LockManager.getInstance().isLockMyself());
    }

    @Test
    public void relockMenuOnTheLockSavesTheChosenMode() throws Exception {
        Activity lock = raiseLock();
        lock.findViewById(R.id.re_lock_settings).performClick();
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recycler_view);
        list.getChildAt(1).performClick();
        assertEquals(1, AppSettings.getInstance().getInt("save_lock_type", 0));
        assertEquals(1, LockManager.getInstance().getLockType());
    }
}
