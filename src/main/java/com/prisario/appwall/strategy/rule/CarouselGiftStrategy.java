/*
 * Rotates through gifts for a carousel slot and holds one current gift between calls.
 * getCandidates builds the ordered pool: the pinned gift first when it is eligible and ready, then
 * other eligible, ready gifts, narrowed by tag when one is set. filterChanged keeps or advances
 * current and reports whether it changed. waiting records that the pinned gift was eligible but
 * not ready, so a later call can switch to it once it is ready. setLooping forces an advance on
 * every call.
 */
package com.prisario.appwall.strategy.rule;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.core.config.StrategyConfig;
import com.prisario.appwall.util.GiftUtils;
import com.util.library.CollectionUtils;
import com.util.library.PatternUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序轮流选取礼物
 */
public class CarouselGiftStrategy extends GiftStrategy<CarouselGiftStrategy.CarouselResult> {

    private final String tag;
    /**
     * When true, eligibility skips the GiftUtils.isDisplayable check; installed gifts are still
     * excluded.
     */
    private final boolean ignoreFilter;
    private GiftEntity current = null;
    /**
     * Set when the pinned gift is eligible but not ready. It is cleared together with current once
     * that gift is ready, so filterChanged then picks it.
     */
    private boolean waiting = false;
    private boolean looping = false;

    public CarouselGiftStrategy(String tag, boolean ignoreFilter) {
        this.tag = tag;
        this.ignoreFilter = ignoreFilter;
    }

    private boolean isEligible(GiftEntity gift) {
        return !gift.isInstalled() && (this.ignoreFilter || GiftUtils.isDisplayable(gift));
    }

    @Override
    protected List<GiftEntity> getCandidates(List<GiftEntity> list, int giftId, int limit) {
        // A tag or a negative limit means a cap of 1000, whatever the config says.
        if (this.tag != null || limit < 0) {
            limit = 1_000;
        }
        List<GiftEntity> segResult = new ArrayList<>();
        // Here giftId is used as a list position, while the loop below skips entities by their own
        // getIndex value.
        if (!CollectionUtils.isInvalidIndex(list, giftId)) {
            GiftEntity giftEntity = list.get(giftId);
            if (isEligible(giftEntity)) {
                if (giftEntity.isResourceReady()) {
                    segResult.add(giftEntity);
                    if (waiting) {
                        waiting = false;
                        current = null;
                    }
                } else {
                    waiting = true;
                }
            }
        }

        for (GiftEntity entity : list) {
            if (entity.getIndex() != giftId && isEligible(entity) && entity.isResourceReady()) {
                segResult.add(entity);
                // Reaching the limit returns at once, before the tag step.
                if (segResult.size() >= limit) {
                    return segResult;
                }
            }
        }

        if (this.tag != null && !segResult.isEmpty()) {
            // removeIf drops every gift the matcher tests true for, so only gifts whose tag
            // matches stay.
            CollectionUtils.removeIf(segResult, new TagMatcher(this.tag));
        }

        return segResult;
    }

    @Override
    public CarouselResult filterChanged(List<GiftEntity> giftList) {
        // Keeps the current gift unless looping is on, the gift became ineligible or left the
        // list, or the pinned gift it stands in for has become ready.
        boolean keep = !this.looping && this.current != null && isEligible(this.current) && giftList.contains(this.current);
        // While the pinned gift is pending, the pool is rebuilt even if current would be kept.
        if (!keep || this.waiting) {
            GiftEntity next = keep ? current : null;
            int repeat = StrategyConfig.getRepeatCount("carousel");
            if (repeat != 0) {
                // getCandidates may clear current here when the pinned gift has just become ready,
                // which makes the branch below choose list.get(0), the pinned gift.
                List<GiftEntity> list = getCandidates(giftList, StrategyConfig.getPinnedIndex("carousel"), StrategyConfig.getMaxCount("carousel"));
                if (!list.isEmpty()) {
                    if (current == null) {
                        next = list.get(0);
                    } else if (!keep) {
                        // Advances one step and wraps: with A, B, C and current C, (2 + 1) % 3
                        // gives A. If current is not in the pool, indexOf gives -1 and the first
                        // entry is chosen.
                        next = list.get((list.indexOf(current) + 1) % list.size());
                    }
                }
            }
            // If repeat is 0 or the pool is empty after current was dropped, next stays null, so
            // current is cleared and a change is reported.
            boolean changed = !PatternUtils.isEqual(next, current);
            current = next;
            return new CarouselResult(next, changed);
        }
        return new CarouselResult(current, false);
    }

    public GiftEntity getCurrent() {
        return current;
    }

    /**
     * 是否每次都切换到下一个，而不是保留当前礼物
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * The chosen gift, possibly null, and whether it differs from the gift held before the call.
     */
    public static class CarouselResult {

        GiftEntity entity;
        boolean changed;

        public CarouselResult(GiftEntity entity, boolean changed) {
            this.entity = entity;
            this.changed = changed;
        }

        public GiftEntity getEntity() {
            return entity;
        }

        public boolean isChanged() {
            return changed;
        }
    }

    private static class TagMatcher implements CollectionUtils.Predicate<GiftEntity> {

        private final int mode;
        private final String text;

        /**
         * A leading % matches a tag suffix, a trailing % a prefix, both a substring, and none the
         * exact tag. So "vip%" matches "vip" and "vip2".
         */
        public TagMatcher(String sample) {
            boolean fromPercent = sample.startsWith("%");
            boolean toPercent = sample.endsWith("%");
            int mode = 0;
            String text = sample;
            if (fromPercent && toPercent) {
                text = text.substring(1, text.length() - 1);
                mode = 3;
            } else if (fromPercent) {
                text = text.substring(1);
                mode = 2;
            } else if (toPercent) {
                text = text.substring(0, text.length() - 1);
                mode = 1;
            }
            this.mode = mode;
            this.text = text;
        }

        @Override
        public boolean test(GiftEntity giftEntity) {
            if (giftEntity.getTag() == null) {
                return true;
            }
            switch (this.mode) {
                case 0:
                    return !giftEntity.getTag().equals(this.text);
                case 1:
                    return !giftEntity.getTag().startsWith(this.text);
                case 2:
                    return !giftEntity.getTag().endsWith(this.text);
                case 3:
                    return !giftEntity.getTag().contains(this.text);
                default:
                    return true;
            }

        }
    }
}
