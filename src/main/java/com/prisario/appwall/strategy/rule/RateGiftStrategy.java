/*
 * Picks the gift for a rate slot by rotating through candidates with a per-gift rate count. It
 * returns null when ads are off, the repeat count is 0, display is not allowed, or there are no
 * candidates. With counting off, picks leave counts unchanged, although a reset still clears and
 * saves them.
 */
package com.prisario.appwall.strategy.rule;

import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.core.config.StrategyConfig;
import com.prisario.appwall.db.CountField;
import com.prisario.appwall.db.GiftDao;
import com.prisario.appwall.util.AppUtils;
import com.lb.library.thread.ThreadPools;

import java.util.List;

public class RateGiftStrategy extends GiftStrategy<GiftEntity> {
    private final boolean counting;

    public RateGiftStrategy(boolean counting) {
        this.counting = counting;
    }

    @Override
    public GiftEntity filterChanged(List<GiftEntity> giftList) {
        if (!AdConfig.isEnabled()) {
            return null;
        }
        int repeat = StrategyConfig.getRepeatCount("rate");
        if (repeat == 0) {
            return null;
        }
        if (!AppUtils.isDisplayAllowed()) {
            return null;
        }

        final List<GiftEntity> list = getCandidates(giftList, StrategyConfig.getPinnedIndex("rate"), StrategyConfig.getMaxCount("rate"));
        if (list.isEmpty()) {
            return null;
        }

        for (GiftEntity entity : list) {
            // With repeat 3, counts 0, 1 and 2 pass and 3 fails, so each gift is shown three times
            // before the next one.
            if (entity.getRateCount() % (repeat + 1) < repeat) {
                if (counting) {
                    entity.setRateCount(entity.getRateCount() + 1);
                    ThreadPools.getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            GiftDao.getInstance().update(entity, new CountField("rate"));
                        }
                    });
                }
                return entity;
            }
        }

        // No candidate is due: counts reset to 0, the first gift takes the slot, and the list is
        // saved in one update.
        for (GiftEntity entity : list) {
            entity.setRateCount(0);
        }
        GiftEntity giftBean = list.get(0);
        if (counting) {
            giftBean.setRateCount(1);
        }
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GiftDao.getInstance().updateAll(list, new CountField("rate"));
            }
        });
        return giftBean;
    }

}
