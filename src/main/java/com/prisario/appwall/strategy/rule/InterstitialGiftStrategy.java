/*
 * Picks the gift for an interstitial slot by rotating through candidates with a per-gift
 * interstitial count. It returns null when ads, interstitial type 2 or the interstitial config is
 * off, when the repeat count is 0, when display is not allowed, or when there are no candidates.
 * The counting flag decides whether a pick raises the count; saving after a reset happens either
 * way.
 */
package com.prisario.appwall.strategy.rule;

import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.AppWall;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.core.config.StrategyConfig;
import com.prisario.appwall.db.CountField;
import com.prisario.appwall.db.GiftDao;
import com.prisario.appwall.util.AppUtils;
import com.lb.library.thread.ThreadPools;

import java.util.List;

public class InterstitialGiftStrategy extends GiftStrategy<GiftEntity> {
    private final boolean counting;

    public InterstitialGiftStrategy(boolean counting) {
        this.counting = counting;
    }

    @Override
    public GiftEntity filterChanged(List<GiftEntity> giftList) {
        if (AdConfig.isEnabled() && AdConfig.isAdTypeEnabled(2, true)) {
            if (!AppWall.getInstance().getConfig().isInterstitialEnabled()) {
                return null;
            }
            int repeat = StrategyConfig.getRepeatCount("interstitial");
            if (repeat == 0) {
                return null;
            }
            if (!AppUtils.isDisplayAllowed()) {
                return null;
            }

            final List<GiftEntity> list = getCandidates(giftList, StrategyConfig.getPinnedIndex("interstitial"), StrategyConfig.getMaxCount("interstitial"));
            if (list.isEmpty()) {
                return null;
            }

            for (GiftEntity entity : list) {
                // A gift is due while its count modulo repeat+1 is below repeat. With repeat 1,
                // count 0 passes and 1 fails, so each gift is shown once in turn.
                if (entity.getInterstitialCount() % (repeat + 1) < repeat) {
                    if (counting) {
                        entity.setInterstitialCount(entity.getInterstitialCount() + 1);
                        ThreadPools.getIoExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                GiftDao.getInstance().update(entity, new CountField("interstitial"));
                            }
                        });
                    }
                    return entity;
                }
            }

            // Every candidate has used its turns, so all counts reset to 0 and are saved. With
            // counting off, the first gift is returned with its count left at 0.
            for (GiftEntity entity : list) {
                entity.setInterstitialCount(0);
            }
            GiftEntity giftBean = list.get(0);
            if (counting) {
                giftBean.setInterstitialCount(1);
            }
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    GiftDao.getInstance().updateAll(list, new CountField("interstitial"));
                }
            });
            return giftBean;
        }

        return null;
    }

}
