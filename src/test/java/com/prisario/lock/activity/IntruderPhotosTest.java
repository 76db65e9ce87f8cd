package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.dialog.BaseDialog;
import com.prisario.lock.LockScreens;
import com.prisario.lock.LockTestSupport;
import com.prisario.lock.database.LockerDatabaseManager;
import com.prisario.lock.util.AnonymousPhotoStore;
import com.prisario.lock.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import tool.app.safe.applocker.R;

/**
 * Intruder photos: the alert on the main screen, their list, deleting them, and the switch that
 * turns them on.
 */
@RunWith(RobolectricTestRunner.class)
public class IntruderPhotosTest {

    @Test
    public void aNewPhotoIsAnnouncedListedAndDeleted() throws Exception {
        Application app = LockScreens.start();
        LockScreens.savePin("1234");
        AnonymousPhotoStore.saveAnonymousPhoto(new byte[]{1, 2, 3}, "com.example.bank");
        LockTestSupport.await(() -> AppSettings.getInstance().getInt("anonymous_access_new_count", 0) == 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("show_lock", false)).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        LockScreens.idle(0);
        assertEquals(0, AppSettings.getInstance().getInt("anonymous_access_new_count", -1));
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(AnonymousAccessActivity.class.getName(), list.getComponent().getClassName());
        BaseDialog.dismissAll();

        AnonymousAccessActivity screen = Robolectric.buildActivity(AnonymousAccessActivity.class, list).setup().get();
        RecyclerView photos = screen.findViewById(R.id.recycler_view);
        LockScreens.idle(0);
        assertEquals(1, photos.getChildCount());
        String path = LockerDatabaseManager.getInstance().getAllAnonymousAccess().get(0).getImagePath();
        assertTrue(new File(path).exists());

        photos.getChildAt(0).performLongClick();
        View delete = screen.findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        LockScreens.idle(0);
        assertEquals(0, photos.getChildCount());
        assertTrue(LockerDatabaseManager.getInstance().getAllAnonymousAccess().isEmpty());
        assertFalse(new File(path).exists());
    }

    @Test
    public void photosAreTurnedOnOnceTheCameraMayBeUsed() throws Exception {
        Application app = LockScreens.start();
        AnonymousAccessActivity screen = Robolectric.buildActivity(AnonymousAccessActivity.class).setup().get();
        View row = screen.findViewById(R.id.anonymous_switch_layout);
        row.performClick();
        assertFalse(AppSettings.getInstance().getBoolean("save_anonymous_status", false));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        row.performClick();
        assertTrue(AppSettings.getInstance().getBoolean("save_anonymous_status", false));
        row.performClick();
        assertFalse(AppSettings.getInstance().getBoolean("save_anonymous_status", true));
    }
}
