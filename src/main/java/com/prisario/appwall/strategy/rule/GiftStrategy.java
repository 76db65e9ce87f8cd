package com.prisario.appwall.strategy.rule;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.strategy.GiftFilter;
import com.prisario.appwall.util.GiftUtils;
import com.util.library.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the gift one place shows, among the candidates of getCandidates.
 */
public abstract class GiftStrategy<T> implements GiftFilter<T> {

    /**
     * The apps not installed that can be shown, the one at pinnedIndex first, at most limit of them
     * (no limit when negative).
     */
    protected List<GiftEntity> getCandidates(List<GiftEntity> list, int pinnedIndex, int limit) {
        List<GiftEntity> result = new ArrayList<>();
        if (!CollectionUtils.isInvalidIndex(list, pinnedIndex) && isCandidate(list.get(pinnedIndex))) {
            result.add(list.get(pinnedIndex));
        }
        for (int i = 0; i < list.size() && (limit < 0 || result.size() < limit); i++) {
            if (i != pinnedIndex && isCandidate(list.get(i))) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    private static boolean isCandidate(GiftEntity gift) {
        return !gift.isInstalled() && GiftUtils.isDisplayable(gift);
    }
}
