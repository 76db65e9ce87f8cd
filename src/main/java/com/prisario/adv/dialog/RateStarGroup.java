/*
 * Turns the children of a star row into clickable stars and tracks which one was picked. Each
 * child holding a view tagged "rate" becomes a star, and that view's id is overwritten with its
 * position, so ids run from 0 upward and double as star indices. The constructor starts a
 * staggered grow animation on each star, and once the fifth finishes, the center view pulses
 * without end. A click lights every star up to the clicked one, clears their animations, and
 * passes the index to the listener.
 */
package com.prisario.adv.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.prisario.adv.AdIds;
import com.util.library.AnimationListenerAdapter;
import com.util.library.StateDrawableUtils;
import com.util.library.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RateStarGroup implements View.OnClickListener {


    private final List<View> rateViews;
    private View centerView;
    /**
     * -1 means nothing has been picked yet.
     */
    private int selectedIndex = -1;
    private OnStarSelectListener listener;

    public RateStarGroup(ViewGroup parentView) {
        rateViews = new ArrayList<>(5);
        centerView = parentView.findViewById(AdIds.rateCenterStar);
        int delay = 0;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View indicatorView = parentView.getChildAt(i).findViewWithTag("rate");
            if (indicatorView != null) {
                ViewUtils.setBackground(indicatorView, StateDrawableUtils.createPressedColorDrawable(0,0x1a000000));
                // The view id becomes the star index read back in onClick; with five stars the ids
                // are 0 to 4.
                indicatorView.setId(rateViews.size());
                indicatorView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                indicatorView.setSelected(false);
                indicatorView.setOnClickListener(this);
                rateViews.add(indicatorView);
                // Each star starts 100 ms after the previous one, giving 0, 100, 200, 300 and 400
                // ms for five stars; the center view starts together with the fifth.
                animateStar(indicatorView, 500, delay);
                if (indicatorView.getId() == 4) {
                    animateStar(centerView, 500, delay);
                }
                delay += 100;
            }
        }
    }


    private void animateStar(final View view, final int duration, int delay) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scales up to 1.5 times around the view's center; the star shows as selected only
                // while this runs.
                ScaleAnimation inAnim = new ScaleAnimation(1, 1.5f, 1, 1.5f, 1, 0.5f, 1, 0.5f);
                inAnim.setInterpolator(new StarInterpolator());
                inAnim.setDuration(duration);
                inAnim.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setSelected(false);
                        // After its animation ends, only the star with id 4 starts the center
                        // pulse.
                        if (view.getId() == 4) {
                            centerView.startAnimation(createPulseAnimation());
                        }
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setSelected(true);
                    }
                });
                view.startAnimation(inAnim);
            }
        }, delay);
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    private Animation createPulseAnimation() {
        // Shrinks to 0.8 and back every 300 ms, repeating forever until cleared.
        ScaleAnimation pulse = new ScaleAnimation(1, 0.8f, 1, 0.8f, 1, 0.5f, 1, 0.5f);
        pulse.setRepeatCount(ScaleAnimation.INFINITE);
        pulse.setRepeatMode(ScaleAnimation.REVERSE);
        pulse.setDuration(300);
        pulse.setInterpolator(new AccelerateInterpolator());
        return pulse;
    }


    public void setListener(OnStarSelectListener listener) {
        this.listener = listener;
    }

    // ---------------- interface implements ----------------------

    @Override
    public void onClick(View v) {
        int index = v.getId();
        // Each star's animation is cleared before its selected state is set; clicking index 2
        // selects stars 0, 1 and 2 and deselects the rest.
        for (int i = 0; i < rateViews.size(); i++) {
            rateViews.get(i).clearAnimation();
            rateViews.get(i).setSelected(i <= index);
        }
        if (listener != null) {
            listener.onStarSelected(index);
        }
        // The listener runs before selectedIndex is updated, so getSelectedIndex called inside the
        // callback still returns the previous pick.
        selectedIndex = index;
    }


    public interface OnStarSelectListener {
        void onStarSelected(int index);
    }
}
