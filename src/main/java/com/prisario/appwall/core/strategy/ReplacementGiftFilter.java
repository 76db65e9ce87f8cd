package com.prisario.appwall.core.strategy;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.strategy.GiftFilter;
import com.prisario.appwall.util.GiftUtils;

import java.util.List;

/**
 * For a gift the user has installed meanwhile, the first app of the list still to be installed;
 * null while the gift itself is still to be installed (or no other app is left).
 */
public class ReplacementGiftFilter implements GiftFilter<GiftEntity> {
    private final GiftEntity gift;

    public ReplacementGiftFilter(GiftEntity gift) {
        this.gift = gift;
    }

    @Override
    public GiftEntity filterChanged(List<GiftEntity> giftList) {
        if (!gift.isInstalled()) {
            return null;
        }
        for (GiftEntity entity : giftList) {
            if (!entity.isInstalled() && GiftUtils.isDisplayable(entity)) {
                return entity;
            }
        }
        return null;
    }
}
