/*
 * Picks the gift for a banner slot by rotating through candidates with a per-gift banner count
 * that is saved on an IO thread. It returns null when ads, banner type 1 or the banner config is
 * off, when the repeat count is 0, or when there are no candidates.
 */
package com.prisario.appwall.strategy.rule;

import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.AppWall;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.core.config.StrategyConfig;
import com.prisario.appwall.db.CountField;
import com.prisario.appwall.db.GiftDao;
import com.lb.library.thread.ThreadPools;

import java.util.List;

public class BannerGiftStrategy extends GiftStrategy<GiftEntity> {

    @Override
    public GiftEntity filterChanged(List<GiftEntity> giftList) {
        if (AdConfig.isEnabled() && AdConfig.isAdTypeEnabled(1, true)) {
            if (!AppWall.getInstance().getConfig().isBannerEnabled()) {
                return null;
            }
            int repeat = StrategyConfig.getRepeatCount("banner");
            if (repeat == 0) {
                return null;
            }

            final List<GiftEntity> list = getCandidates(giftList, StrategyConfig.getPinnedIndex("banner"), StrategyConfig.getMaxCount("banner"));
            if (list.isEmpty()) {
                return null;
            }
            for (GiftEntity lastGift : list) {
                // A gift is due while its count modulo repeat+1 is below repeat. With repeat 2,
                // counts 0 and 1 pass and 2 fails, so each gift is shown twice before the next one
                // in list order.
                if (lastGift.getBannerCount() % (repeat + 1) < repeat) {
                    lastGift.setBannerCount(lastGift.getBannerCount() + 1);
                    ThreadPools.getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            GiftDao.getInstance().update(lastGift, new CountField("banner"));
                        }
                    });
                    return lastGift;
                }
            }
            // Every candidate has used its turns: counts reset to 0, the first gift gets 1 because
            // it is shown now, and the whole list is saved in one update.
            for (GiftEntity entity : list) {
                entity.setBannerCount(0);
            }
            GiftEntity giftBean = list.get(0);
            giftBean.setBannerCount(1);
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    GiftDao.getInstance().updateAll(list, new CountField("banner"));
                }
            });
            return giftBean;
        }
        return null;
    }

}
