package com.prisario.adv.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.prisario.adv.AdManager;
import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.AppWall;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.remote.PromotionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import testing.AppStack;
import tool.app.safe.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private Activity activity;
    private final int[] exits = {0};

    @Before
    public void setUp() throws Exception {
        Application app = AppStack.reset();
        AdConfig.setAdRequestEnabled(true);
        AdManager.getInstance().init(app, new AdConfig());
        PromotionService.setOffer(Collections.singletonList(
                new GiftEntity("com.example.notes", "Notes", "Write things down", "/no/icon.png")));
        AppWall.getInstance().init(app, new AppWallConfig());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialog.showIfNeeded(activity, false, true, () -> exits[0]++);
    }

    @After
    public void tearDown() {
        PromotionService.setOffer(null);
    }

    @Test
    public void theExitSheetShowsAPromotedAppAndConfirmExits() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Notes", ((TextView) sheet.findViewById(R.id.gift_name)).getText().toString());
        assertFalse(AdConfig.canShowRateDialog());

        sheet.findViewById(R.id.confirm_button).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(1, exits[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdConfig.canShowRateDialog());
    }

    @Test
    public void cancelKeepsTheUserInTheApp() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.cancel_button).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(0, exits[0]);
    }
}
