package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.dialog.BaseDialog;
import com.prisario.lock.LockScreens;
import com.prisario.lock.database.LockerDatabaseManager;
import com.prisario.lock.manager.InstalledAppManager;
import com.prisario.lock.manager.LockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tool.app.safe.applocker.R;

/**
 * The main screen's Apps tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void anAppIsLockedFromTheAppsListAndUnlockedAfterConfirming() throws Exception {
        Application app = LockScreens.start();
        LockScreens.savePin("1234");
        LockScreens.installLaunchableApp(app, "com.example.bank", "Bank");
        // As the app's start does.
        InstalledAppManager.getInstance().reload(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("show_lock", false)).setup().get();
        BaseDialog.dismissAll();
        RecyclerView list = main.findViewById(R.id.app_info_rv);
        LockScreens.await(() -> list.getChildCount() == 1);
        View lockSwitch = list.getChildAt(0).findViewById(R.id.app_info_sw);

        lockSwitch.performClick();
        assertTrue(lockSwitch.isSelected());
        assertTrue(LockManager.getInstance().getLockedPackages().contains("com.example.bank"));
        assertEquals("[com.example.bank]", LockerDatabaseManager.getInstance().getAllLockedApps().toString());

        lockSwitch.performClick();
        assertTrue(lockSwitch.isSelected());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(lockSwitch.isSelected());
        assertTrue(LockerDatabaseManager.getInstance().getAllLockedApps().isEmpty());
    }
}
