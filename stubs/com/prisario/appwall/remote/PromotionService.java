// Stand-in for the maker's promotion service, which sends the app wall its list of promoted apps
// (an ad service; it is not part of this build). It promotes no app, as with no service, unless a
// test offers a list with setOffer(...). The offer is static: a test that sets one clears it.
package com.prisario.appwall.remote;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public final class PromotionService {
    private static List<GiftEntity> offer = new ArrayList<>();

    private PromotionService() {
    }

    /**
     * The promoted apps, in the service's order.
     */
    public static List<GiftEntity> fetchGifts() {
        return new ArrayList<>(offer);
    }

    /** For tests only: the apps the service promotes from now on; null for none. */
    public static void setOffer(List<GiftEntity> gifts) {
        offer = gifts == null ? new ArrayList<>() : new ArrayList<>(gifts);
    }
}
