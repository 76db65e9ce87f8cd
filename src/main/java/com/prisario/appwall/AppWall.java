package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.adv.reward.AdListener2;
import com.prisario.appwall.db.GiftDao;
import com.prisario.appwall.display.AppWallDisplay;
import com.prisario.appwall.display.GiftDisplay;
import com.prisario.appwall.remote.PromotionService;
import com.prisario.appwall.strategy.GiftFilter;
import com.prisario.appwall.strategy.InstalledGiftFilter;
import com.prisario.appwall.strategy.rule.DialogGiftStrategy;
import com.util.library.ActivityStack;
import com.util.library.MarketUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app wall: the promoted apps of the promotion service, shown as a list page, as gift dialogs
 * and in place of missing ads.
 */
public class AppWall {
    private static final AppWall instance = new AppWall();
    private final List<GiftEntity> gifts = new ArrayList<>();
    private AppWallConfig config = new AppWallConfig();

    public static AppWall getInstance() {
        return instance;
    }

    /**
     * Takes the promoted apps with the show counts saved for them.
     */
    public void init(Context context, AppWallConfig config) {
        this.config = config;
        gifts.clear();
        gifts.addAll(PromotionService.fetchGifts());
        for (int i = 0; i < gifts.size(); i++) {
            gifts.get(i).setIndex(i);
        }
        GiftDao.getInstance().readCounts(gifts);
    }

    public AppWallConfig getConfig() {
        return config;
    }

    /**
     * Runs the filter over the promoted apps, with their installed state brought up to date.
     */
    public <T> T selectGift(GiftFilter<T> filter) {
        new InstalledGiftFilter().filterChanged(gifts);
        return filter.filterChanged(gifts);
    }

    /**
     * Opens the page that lists the promoted apps.
     */
    public void showGiftWall(Activity activity) {
        activity.startActivity(new Intent(activity, AppWallDisplay.class));
    }

    /**
     * Shows the next app of the dialog place over the activity, if there is one.
     */
    public void show(Activity activity, AdListener2 listener) {
        GiftEntity gift = selectGift(new DialogGiftStrategy(true));
        if (gift != null) {
            GiftDisplay.showGiftDialog(activity, gift, listener);
        }
    }

    /**
     * Starts the app when it is installed, else opens its page in the store.
     */
    public void openGift(GiftEntity gift) {
        Context context = ActivityStack.getInstance().getTopActivity();
        if (context == null) {
            context = ActivityStack.getInstance().getApplication();
        }
        Intent launch = gift.isInstalled()
                ? context.getPackageManager().getLaunchIntentForPackage(gift.getLaunchPackageName()) : null;
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            MarketUtils.openMarket(context, MarketUtils.getMarketLink(gift.getPackageName()));
        }
    }
}
