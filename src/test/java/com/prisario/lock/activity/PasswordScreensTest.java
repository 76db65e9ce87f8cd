package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.passwordui.ResourceIds;
import com.prisario.lock.LockScreens;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.model.AppItem;
import com.prisario.lock.module.service.LockService;
import com.prisario.lock.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tool.app.safe.applocker.R;

/**
 * The password screens: the first PIN, and a forgotten PIN reset through the security question.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {

    /** Enters a new PIN twice on a LockView in its setting state, switching it from pattern to PIN. */
    private static void setPin(View root, String pin) {
        root.findViewById(ResourceIds.c).performClick();
        LockScreens.type(root, pin);
        LockScreens.idle(1000);
        LockScreens.type(root, pin);
    }

    @Test
    public void firstStartSetsAPinAndOpensTheMainScreen() throws Exception {
        Application app = LockScreens.start();
        Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
        ALPasswordActivity.start(welcome, "init_password");
        Activity screen = Robolectric.buildActivity(ALPasswordActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();

        setPin(screen.getWindow().getDecorView(), "2580");

        assertEquals("2580", AppSettings.getInstance().getString("save_number_password", ""));
        assertEquals(1000, AppSettings.getInstance().getInt("password_model", 0));
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra("show_lock", true));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgottenPinIsResetThroughTheSecurityQuestion() throws Exception {
        Application app = LockScreens.start();
        LockScreens.savePin("1234");
        AppSettings.getInstance().putString("save_secret_question", "Name of the first pet?");
        AppSettings.getInstance().putString("save_secret_answer", "Rex");
        LockManager.getInstance().addLockedApp(new AppItem("com.example.bank", "Bank", null));
        LockManager.getInstance().onPackageChanged("com.example.bank");
        LockScreens.idle(0);
        View overlay = LockScreens.overlays(app).get(0);

        // Three wrong PINs show the "forgot" link.
        for (int i = 0; i < 3; i++) {
            LockScreens.type(overlay, "0000");
            LockScreens.idle(1000);
        }
        overlay.findViewById(ResourceIds.h).performClick();
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(ALPasswordActivityEx.class.getName()));
        Activity screen = Robolectric.buildActivity(ALPasswordActivityEx.class, next).setup().get();
        LockScreens.idle(200);
        assertTrue(LockScreens.overlays(app).isEmpty());

        View root = screen.getWindow().getDecorView();
        ((EditText) root.findViewById(ResourceIds.confirmInput)).setText("Rex");
        root.findViewById(ResourceIds.confirmButton).performClick();
        setPin(root, "5678");

        assertEquals("5678", AppSettings.getInstance().getString("save_number_password", ""));
        assertTrue(screen.isFinishing());
        // The lock comes back over the bank and takes the new PIN.
        overlay = LockScreens.overlays(app).get(0);
        LockScreens.type(overlay, "5678");
        assertTrue(LockScreens.overlays(app).isEmpty());
    }

    @Test
    public void aSecondLockScreenLeavesTheFirstOnesBlurredWallpaperUsable() throws Exception {
        Application app = LockScreens.start();
        LockScreens.savePin("1234");
        AppSettings.getInstance().putString("save_number_style_background_0002", "0009");
        LockManager.getInstance().addLockedApp(new AppItem("com.example.bank", "Bank", null));
        LockManager.getInstance().onPackageChanged("com.example.bank");
        LockScreens.idle(0);
        ImageView wallpaper = LockScreens.overlays(app).get(0).findViewById(R.id.background);

        // App Locker opened while the bank's lock shows raises its own lock.
        Robolectric.buildActivity(LockActivity.class).setup();
        assertFalse(((BitmapDrawable) wallpaper.getDrawable()).getBitmap().isRecycled());
    }
}
