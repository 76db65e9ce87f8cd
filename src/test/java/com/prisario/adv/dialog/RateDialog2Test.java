package com.prisario.adv.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.prisario.adv.AdManager;
import com.prisario.adv.config.AdRules;
import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.AppWall;
import com.prisario.appwall.AppWallConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.AppStack;
import tool.app.safe.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class RateDialog2Test {
    private Application app;
    private Activity activity;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        app = AppStack.reset();
        AdConfig.setAdRequestEnabled(true);
        AdManager.getInstance().init(app, new AdConfig());
        AppWall.getInstance().init(app, new AppWallConfig());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance().rateUs(activity);
        dialog = ShadowDialog.getLatestDialog();
    }

    private void tapStar(int index) {
        ((ViewGroup) dialog.findViewById(R.id.rate_star_layout)).getChildAt(index).findViewWithTag("rate").performClick();
    }

    private SharedPreferences rules() {
        return app.getSharedPreferences("prisario_ad_rules", Context.MODE_PRIVATE);
    }

    @Test
    public void fourStarsSaveASuccessfulRatingStopAdRequestsAndOpenTheStorePage() {
        assertTrue(dialog.isShowing());
        tapStar(3);

        assertFalse(dialog.isShowing());
        assertTrue(rules().getBoolean("rate_result", false));
        assertFalse(AdRules.checkExitRule());
        assertFalse(AdConfig.canShowRateDialog());
        assertTrue(AdConfig.isAdHidden());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void twoStarsAndConfirmSaveADeclinedRatingAndKeepAds() {
        tapStar(1);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rate_confirm).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(rules().contains("rate_result"));
        assertFalse(rules().getBoolean("rate_result", true));
        assertTrue(AdRules.checkExitRule());
        assertTrue(AdConfig.canShowRateDialog());
        assertFalse(AdConfig.isAdHidden());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void laterWithoutAStarSavesNothing() {
        assertFalse(dialog.findViewById(R.id.rate_confirm).isEnabled());
        dialog.findViewById(R.id.rate_later).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(rules().contains("rate_result"));
    }
}
