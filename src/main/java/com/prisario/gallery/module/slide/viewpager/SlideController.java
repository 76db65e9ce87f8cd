package com.prisario.gallery.module.slide.viewpager;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.image.loader.ImageLoaders;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;

/**
 * Slide show in a SlideTouchLayout: shows the items one after another every three seconds,
 * starting at the given one and wrapping round. A touch on the layout ends the show the way the
 * back key does, so the activity can go back to where the show stopped.
 */
public class SlideController implements Runnable {
    private static final long INTERVAL = 3000;
    private final Activity activity;
    private final SlideTouchLayout layout;
    private final ImageView imageView;
    private ArrayList<ImageEntity> items = new ArrayList<>();
    private int index;
    private boolean playing;

    public SlideController(Activity activity, SlideTouchLayout layout) {
        this.activity = activity;
        this.layout = layout;
        imageView = new ImageView(activity);
        layout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setTouchListener(activity::onBackPressed);
    }

    public void setItems(ArrayList<ImageEntity> items, ImageEntity current) {
        this.items = items == null ? new ArrayList<>() : items;
        index = Math.max(0, this.items.indexOf(current));
    }

    /** Shows the layer; with play true the show also starts moving on. */
    public void show(boolean play) {
        if (items.isEmpty()) {
            return;
        }
        layout.setVisibility(View.VISIBLE);
        showCurrent();
        playing = play;
        layout.removeCallbacks(this);
        if (play) {
            layout.postDelayed(this, INTERVAL);
        }
    }

    public void stop() {
        playing = false;
        layout.removeCallbacks(this);
        layout.setVisibility(View.GONE);
    }

    public boolean isPlaying() {
        return playing;
    }

    public ImageEntity getCurrentEntity() {
        return items.isEmpty() ? null : items.get(index);
    }

    /** Shows the current item again for the new screen size. */
    public void onConfigurationChanged() {
        showCurrent();
    }

    private void showCurrent() {
        ImageLoaders.loadIntoView(activity, items.get(index), imageView);
    }

    @Override
    public void run() {
        if (!playing || items.isEmpty()) {
            return;
        }
        index = (index + 1) % items.size();
        showCurrent();
        layout.postDelayed(this, INTERVAL);
    }
}
