package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import tool.app.safe.applocker.R;

/**
 * The player's controls over the video: a top bar, a bottom bar and the lock button. While the
 * screen is locked only the lock button shows.
 */
public class VideoOverlayView extends FrameLayout {

    private View topBar;
    private View bottomBar;
    private View lockButton;

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topBar = findViewById(R.id.video_top_bar);
        bottomBar = findViewById(R.id.video_bottom_bar);
        lockButton = findViewById(R.id.video_lock);
    }

    public void showControls(boolean show, boolean locked) {
        int bars = show && !locked ? VISIBLE : GONE;
        topBar.setVisibility(bars);
        bottomBar.setVisibility(bars);
        lockButton.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isShowing() {
        return lockButton.getVisibility() == VISIBLE;
    }
}
