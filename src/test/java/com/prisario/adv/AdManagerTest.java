package com.prisario.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.prisario.adv.request.AdConfig;
import com.prisario.adv.shower.DefaultAdShower;
import com.prisario.lock.manager.LockAdHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testing.AppStack;
import tool.app.safe.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = AppStack.reset();
        AdConfig.setAdRequestEnabled(true);
        LockAdHelper.initialize(app);
        LockAdHelper.prepare(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theStartupAdsFailWithNoFillAndTheSplashMovesOn() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(AdManager.getInstance().isAdLoaded("ADMOB_INTERSTITIAL_MAIN"));
        assertFalse(AdManager.getInstance().isAdLoaded("ADMOB_NATIVE"));

        int[] next = {0};
        LockAdHelper.runAfterStartup(activity, () -> next[0]++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(1, next[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitingWithNoAdAsksForARatingOnceAndLaterLetsTheAppClose() {
        int[] exits = {0};
        LockAdHelper.runBeforeExit(activity, () -> exits[0]++);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(0, exits[0]);

        rate.findViewById(R.id.rate_later).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, exits[0]);

        LockAdHelper.runBeforeExit(activity, () -> exits[0]++);
        assertEquals(rate, ShadowDialog.getLatestDialog());
        assertEquals(2, exits[0]);
    }

    @Test
    public void aWaitingNativeContainerStaysEmptyAndReleasesItsRequest() {
        NativeAdsContainer container = new NativeAdsContainer(activity);
        container.load();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(container.isLoaded());
        assertEquals(0, container.getChildCount());

        container.release();
        assertFalse(container.isLoaded());
    }

    @Test
    public void hiddenAdsSkipTheShowerStraightToItsCloseCallback() {
        AdConfig.setAdRequestEnabled(false);
        int[] closed = {0};
        DefaultAdShower shower = new DefaultAdShower(activity).setCloseCallback(() -> closed[0]++);
        assertFalse(shower.canShow());
        AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_FEATURES", shower);
        assertEquals(1, closed[0]);
        AdConfig.setAdRequestEnabled(true);
    }
}
