package com.prisario.adv.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.remote.PromotionService;
import com.prisario.lock.filter.ActivityLockPolicy;
import com.prisario.lock.filter.LockPolicyManager;
import com.prisario.lock.manager.LockAdHelper;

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
        LockPolicyManager.getInstance().setPolicy(null);
    }

    @Test
    public void returningAfterHalfAMinuteWithNoAppOpenAdShowsAPromotedAppInstead() throws Exception {
        Application app = AppStack.reset();
        AdConfig.setAdRequestEnabled(true);
        PromotionService.setOffer(Collections.singletonList(
                new GiftEntity("com.example.notes", "Notes", "Write things down", "/no/icon.png")));
        LockAdHelper.prepare(app);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        LockPolicyManager.getInstance().setPolicy(new ActivityLockPolicy() {
            @Override
            public boolean isMainScreen(Activity activity) {
                return activity == controller.get();
            }
        });

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.restart();
        assertNull(ShadowDialog.getLatestDialog());

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        controller.restart();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertEquals("Notes", ((TextView) gift.findViewById(R.id.dialog_gift_title)).getText().toString());
        gift.dismiss();
    }

    @Test
    public void aScreenThePolicyRefusesGetsNoAppWall() throws Exception {
        Application app = AppStack.reset();
        AdConfig.setAdRequestEnabled(true);
        PromotionService.setOffer(Collections.singletonList(
                new GiftEntity("com.example.notes", "Notes", "Write things down", "/no/icon.png")));
        LockAdHelper.prepare(app);
        LockPolicyManager.getInstance().setPolicy(null);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        controller.restart();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
