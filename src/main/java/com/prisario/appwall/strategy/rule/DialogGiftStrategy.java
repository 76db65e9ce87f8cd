/*
 * Picks the gift for a dialog slot from a pinned-first candidate list. Each gift is eligible until
 * its dialog count reaches the configured repeat. Counts here are compared without modulo and
 * never reset, so once every candidate has reached repeat the result is null. With counting off,
 * the pick does not raise or save the count.
 */
package com.prisario.appwall.strategy.rule;

import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.core.config.StrategyConfig;
import com.prisario.appwall.db.CountField;
import com.prisario.appwall.db.GiftDao;
import com.prisario.appwall.util.AppUtils;
import com.prisario.appwall.util.GiftUtils;
import com.util.library.CollectionUtils;
import com.lb.library.thread.ThreadPools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DialogGiftStrategy extends GiftStrategy<GiftEntity> {
    private final boolean counting;

    public DialogGiftStrategy(boolean counting) {
        this.counting = counting;
    }

    @Override
    protected List<GiftEntity> getCandidates(List<GiftEntity> list, int giftId, int limit) {
        // 数量无效时，最多取 1000 个
        if (limit < 0) {
            limit = 1000;
        }

        List<GiftEntity> result = new ArrayList<>();

        // Works on a copy so the caller's list keeps its order, then moves the pinned entry to
        // position 0.
        LinkedList<GiftEntity> linkedList = new LinkedList<>(list);
        boolean isInvalid = CollectionUtils.isInvalidIndex(list, giftId);
        if (!isInvalid) {
            GiftEntity head = linkedList.remove(giftId);
            linkedList.add(0, head);
        }
        // The limit counts positions before filtering, so installed or undisplayable gifts use up
        // slots. With limit 3 and one installed gift among the first three, two are returned.
        int endIndex = Math.min(limit, linkedList.size());

        for (int i = 0; i < endIndex; i++) {
            GiftEntity entity = linkedList.get(i);
            if (!entity.isInstalled() && GiftUtils.isDisplayable(entity)) {
                result.add(entity);
            }
        }

        return result;
    }

    @Override
    public GiftEntity filterChanged(List<GiftEntity> giftList) {
        if (!AdConfig.isEnabled()) {
            return null;
        }
        int repeat = StrategyConfig.getRepeatCount("dialog");
        if (repeat == 0) {
            return null;
        }

        if (!AppUtils.isDisplayAllowed()) {
            return null;
        }

        final List<GiftEntity> list = getCandidates(giftList, StrategyConfig.getPinnedIndex("dialog"), StrategyConfig.getMaxCount("dialog"));
        if (list.isEmpty()) {
            return null;
        }

        for (GiftEntity entity : list) {
            // A plain comparison with no modulo, so a gift that has reached repeat stays skipped
            // for good.
            if (entity.getDialogCount() < repeat) {
                if (counting) {
                    entity.setDialogCount(entity.getDialogCount() + 1);
                    // The in-memory count rises at once; the stored count is updated later on the
                    // IO executor.
                    ThreadPools.getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            GiftDao.getInstance().update(entity, new CountField("dialog"));
                        }
                    });
                }
                return entity;
            }
        }

        return null;
    }


}
