package com.prisario.adv.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import testing.AppStack;
import tool.app.safe.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleCallbacksTest {

    @After
    public void tearDown() {
        PromotionService.setOffer(null);
    }

    @Test
    public void returningAfterHalfAMinuteWithNoAppOpenAdShowsAPromotedAppInstead() throws Exception {
        Application app = AppStack.reset();
        AdConfig.setAdRequestEnabled(true);
        AdManager.getInstance().init(app, new AdConfig());
        PromotionService.setOffer(Collections.singletonList(
                new GiftEntity("com.example.notes", "Notes", "Write things down", "/no/icon.png")));
        AppWall.getInstance().init(app, new AppWallConfig());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.restart();
        assertNull(ShadowDialog.getLatestDialog());

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        controller.restart();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertEquals("Notes", ((TextView) gift.findViewById(R.id.dialog_gift_title)).getText().toString());
    }
}
