package com.prisario.appwall.strategy;

import com.prisario.appwall.GiftEntity;

import java.util.List;

/**
 * Picks from the app wall's list of promoted apps.
 */
public interface GiftFilter<T> {
    T filterChanged(List<GiftEntity> giftList);
}
