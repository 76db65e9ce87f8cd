package com.prisario.adv.dialog;

import android.view.animation.Interpolator;

/**
 * A pop: rises from 0 to 1 over the first half and falls back to 0, so a star grows and settles.
 */
public class StarInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin(Math.PI * input);
    }
}
