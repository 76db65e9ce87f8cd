package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that shrinks briefly and springs back when a click is played on it.
 */
public class ClickAnimImageView extends AppCompatImageView {

    public ClickAnimImageView(Context context) {
        super(context);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playClickAnimation() {
        animate().cancel();
        setScaleX(0.9f);
        setScaleY(0.9f);
        animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }

    public void startClickAnimation() {
        playClickAnimation();
    }
}
