package com.prisario.gallery.module.springanimation;

import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Plays a short springy bounce on a view, starting over when asked again.
 */
public class SpringAnimator {
    private static final SpringAnimator instance = new SpringAnimator();

    public static SpringAnimator getInstance() {
        return instance;
    }

    public void restartAnimation(View view) {
        view.animate().cancel();
        view.setScaleX(0.6f);
        view.setScaleY(0.6f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new OvershootInterpolator(3f)).start();
    }
}
