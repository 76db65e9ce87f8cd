package com.prisario.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.adv.AdManager;
import com.prisario.adv.request.AdConfig;
import com.prisario.adv.shower.DefaultAdShower;
import com.prisario.appwall.db.GiftDao;
import com.prisario.appwall.display.AppWallDisplay;
import com.prisario.appwall.display.GiftDisplayActivity;
import com.prisario.appwall.remote.PromotionService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import testing.AppStack;
import tool.app.safe.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest {

    @After
    public void tearDown() {
        PromotionService.setOffer(null);
    }

    @Test
    public void theWallPageListsThePromotedAppsAndATapOpensTheStore() throws Exception {
        Application app = AppStack.reset();
        PromotionService.setOffer(Arrays.asList(
                new GiftEntity("com.example.notes", "Notes", "Write things down", null),
                new GiftEntity("com.example.clock", "Clock", "Alarms and timers", null)));
        AppWall.getInstance().init(app, new AppWallConfig());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AppWall.getInstance().showGiftWall(activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWallDisplay.class.getName(), page.getComponent().getClassName());
        ActivityController<AppWallDisplay> controller = Robolectric.buildActivity(AppWallDisplay.class, page).setup();
        AppWallDisplay wall = controller.get();
        assertTrue(AppWallDisplay.isShowing());

        ListView list = wall.findViewById(R.id.app_wall_list);
        assertEquals(2, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.app_wall_name);
        assertEquals("Clock", name.getText().toString());

        shadowOf(list).performItemClick(0);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.notes", store.getDataString());
        controller.destroy();
        assertFalse(AppWallDisplay.isShowing());
    }

    @Test
    public void withNoInterstitialTheShowerShowsAPromotedAppsPageAndCountsIt() throws Exception {
        Application app = AppStack.reset();
        AdConfig.setAdRequestEnabled(true);
        AdManager.getInstance().init(app, new AdConfig());
        PromotionService.setOffer(Collections.singletonList(
                new GiftEntity("com.example.notes", "Notes", "Write things down", "/no/icon.png")));
        AppWall.getInstance().init(app, new AppWallConfig());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] closed = {0};

        AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_FEATURES",
                new DefaultAdShower(activity).setCloseCallback(() -> closed[0]++));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftDisplayActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<GiftDisplayActivity> controller = Robolectric.buildActivity(GiftDisplayActivity.class, page).setup();
        assertEquals("Notes", ((TextView) controller.get().findViewById(R.id.gift_title)).getText().toString());

        controller.get().findViewById(R.id.gift_close).performClick();
        controller.destroy();
        assertEquals(1, closed[0]);

        GiftEntity saved = new GiftEntity("com.example.notes", null, null, null);
        for (int i = 0; i < 50 && saved.getInterstitialCount() == 0; i++) {
            Thread.sleep(20);
            GiftDao.getInstance().readCounts(Collections.singletonList(saved));
        }
        assertEquals(1, saved.getInterstitialCount());
    }
}
