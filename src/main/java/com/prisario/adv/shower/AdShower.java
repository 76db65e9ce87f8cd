/*
 * Base for showers that decide whether an interstitial may show, then show it.
 */
package com.prisario.adv.shower;

import com.prisario.adv.reward.InterstitialAdAgent;

public abstract class AdShower {

    public abstract void show(InterstitialAdAgent agent, boolean showAppWall);

    public abstract boolean canShow();
}
