package com.prisario.gallery.module.video.play.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.math.MathUtils;

import app.event.bus.Subscribe;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.util.library.FileUtils;
import frame.task.TimeFormatter;
import gallery.holder.MainThreadDispatcher;
import overlay.floating.OverlayPermissions;
import overlay.holder.BoolHolder;
import overlay.holder.EmptyHolder;
import overlay.holder.IntHolder;
import overlay.holder.IntWrapper;
import tool.app.safe.applocker.R;
import video.player.PlaybackManager;
import video.player.PlayerPreferences;
import video.player.VideoPlayHelper;
import video.player.VolumeController;

/**
 * Drives the full-screen player's controls: the buttons and seek bar of the control overlay; the
 * gestures on the surface overlay (a tap shows or hides the controls, a horizontal drag seeks, a
 * vertical drag sets the brightness on the left half and the volume on the right); the volume keys
 * (10 s forward or back) and the screen lock, which also holds back presses.
 */
public class VideoPlayController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        SurfaceOverlayView.GestureListener {

    /**
     * Names of the display modes VideoPlayHelper.getVideoSize knows, by mode.
     */
    private static final int[] MODE_NAMES = {R.string.video_mode_fit, R.string.video_mode_stretch,
            R.string.video_mode_original, R.string.video_mode_2_1, R.string.video_mode_16_9,
            R.string.video_mode_4_3, R.string.video_mode_width, R.string.video_mode_height};
    /**
     * Names of the loop types PlaybackManager.onCompletion knows, by type.
     */
    private static final int[] LOOP_NAMES = {R.string.video_loop_once, R.string.video_loop_one, R.string.video_loop_all};
    private static final int DRAG_SEEK = 0;
    private static final int DRAG_BRIGHTNESS = 1;
    private static final int DRAG_VOLUME = 2;

    private final VideoPlayActivity activity;
    private final VideoOverlayView overlay;
    private final SurfaceOverlayView surfaceOverlay;
    private TextView titleView;
    private TextView timeView;
    private TextView durationView;
    private TextView modeView;
    private SeekBar seekBar;
    private boolean locked;
    private int dragKind;
    private float dragStart;
    private int seekTarget;

    private final Runnable hideControls = () -> showControls(false);
    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            setProgress(PlaybackManager.getInstance().getCurrentIndex());
            overlay.postDelayed(this, 500);
        }
    };

    public VideoPlayController(VideoPlayActivity activity, VideoOverlayView overlay, SurfaceOverlayView surfaceOverlay) {
        this.activity = activity;
        this.overlay = overlay;
        this.surfaceOverlay = surfaceOverlay;
    }

    public void initViews() {
        titleView = overlay.findViewById(R.id.video_title);
        timeView = overlay.findViewById(R.id.video_time);
        durationView = overlay.findViewById(R.id.video_duration);
        modeView = overlay.findViewById(R.id.video_mode);
        seekBar = overlay.findViewById(R.id.video_seek);
        seekBar.setOnSeekBarChangeListener(this);
        int[] buttons = {R.id.video_back, R.id.video_orientation, R.id.video_floating, R.id.video_lock,
                R.id.video_loop, R.id.video_previous, R.id.video_play, R.id.video_next, R.id.video_mode};
        for (int id : buttons) {
            overlay.findViewById(id).setOnClickListener(this);
        }
        surfaceOverlay.setGestureListener(this);
        VideoPlayHelper.setOrientationIcon((ImageView) overlay.findViewById(R.id.video_orientation));
        ((TextView) overlay.findViewById(R.id.video_loop)).setText(LOOP_NAMES[PlayerPreferences.getInstance().getLoopType()]);
        setPlayModeIcon(activity.getPosition(), false);
        MainThreadDispatcher.getInstance().register(this);
        onMediaItemChanged(null);
        onMediaPlayStateChanged(BoolHolder.wrap(PlaybackManager.getInstance().isPlaying()));
        showControls(true);
    }

    public void applyBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }

    public void setPlayModeIcon(int mode, boolean showTip) {
        modeView.setText(MODE_NAMES[mode]);
        if (showTip) {
            surfaceOverlay.showIndicator(modeView.getText());
        }
    }

    public void setFastForward(boolean forward) {
        int target = MathUtils.clamp(PlaybackManager.getInstance().getCurrentIndex() + (forward ? 10000 : -10000), 0, seekBar.getMax());
        PlaybackManager.getInstance().seekTo(target);
        surfaceOverlay.showIndicator(TimeFormatter.formatDuration(target));
    }

    public void pauseGestures() {
        surfaceOverlay.setGestureListener(null);
        overlay.removeCallbacks(hideControls);
        overlay.removeCallbacks(updateProgress);
        MainThreadDispatcher.getInstance().unregister(this);
    }

    /**
     * While locked a back press only shows the lock button.
     */
    public boolean handleBackPressed() {
        if (locked) {
            showControls(true);
        }
        return locked;
    }

    /**
     * Applies the controls' state again, since a rotation may clear the window's system UI flags.
     */
    public void onConfigChanged(Configuration configuration) {
        showControls(overlay.isShowing());
    }

    /**
     * The controls hide themselves after 4 s; the system bars show with them.
     */
    private void showControls(boolean show) {
        overlay.removeCallbacks(hideControls);
        overlay.removeCallbacks(updateProgress);
        overlay.showControls(show, locked);
        VideoPlayHelper.setFullscreen(activity, !show || locked);
        if (show) {
            updateProgress.run();
            overlay.postDelayed(hideControls, 4000);
        }
    }

    private void setProgress(int position) {
        seekBar.setProgress(position);
        timeView.setText(TimeFormatter.formatDuration(position));
    }

    private void setDuration(int duration) {
        seekBar.setMax(duration);
        durationView.setText(TimeFormatter.formatDuration(duration));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        PlaybackManager manager = PlaybackManager.getInstance();
        PlayerPreferences preferences = PlayerPreferences.getInstance();
        if (id == R.id.video_back) {
            activity.finish();
        } else if (id == R.id.video_orientation) {
            preferences.setOrientationValue((preferences.getOrientation() + 1) % 3);
            VideoPlayHelper.applyOrientation(activity);
            VideoPlayHelper.setOrientationIcon((ImageView) v);
        } else if (id == R.id.video_floating) {
            if (OverlayPermissions.checkOverlayPermission(activity)) {
                manager.restartControl();
            } else {
                OverlayPermissions.showPermissionDialog(activity, false);
            }
        } else if (id == R.id.video_lock) {
            locked = !locked;
            ((TextView) v).setText(locked ? R.string.video_unlock : R.string.video_lock);
        } else if (id == R.id.video_loop) {
            int loopType = (preferences.getLoopType() + 1) % LOOP_NAMES.length;
            preferences.setLoopType(loopType);
            ((TextView) v).setText(LOOP_NAMES[loopType]);
        } else if (id == R.id.video_previous) {
            manager.previous();
        } else if (id == R.id.video_next) {
            manager.next();
        } else if (id == R.id.video_play) {
            // A pause by the user shows the pause ad.
            activity.setPaused(manager.isPlaying());
            if (manager.isPlaying()) {
                manager.stop();
                activity.showOverlay();
            } else {
                manager.togglePlay();
            }
        } else if (id == R.id.video_mode) {
            activity.seekTo((activity.getPosition() + 1) % MODE_NAMES.length, true, true);
        }
        showControls(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            timeView.setText(TimeFormatter.formatDuration(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        overlay.removeCallbacks(hideControls);
        overlay.removeCallbacks(updateProgress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlaybackManager.getInstance().seekTo(seekBar.getProgress());
        showControls(true);
    }

    @Override
    public void onTap() {
        showControls(!overlay.isShowing());
    }

    @Override
    public void onDragStart(boolean horizontal, boolean leftHalf) {
        if (locked) {
            dragKind = -1;
        } else if (horizontal) {
            dragKind = DRAG_SEEK;
            dragStart = seekTarget = PlaybackManager.getInstance().getCurrentIndex();
        } else if (leftHalf) {
            dragKind = DRAG_BRIGHTNESS;
            dragStart = PlayerPreferences.getInstance().getBrightness();
        } else {
            dragKind = DRAG_VOLUME;
            dragStart = VolumeController.getInstance().getVolume();
        }
    }

    /**
     * A drag across the whole width seeks 2 minutes; one over the whole height goes from none to
     * full brightness or volume.
     */
    @Override
    public void onDrag(float fraction) {
        if (dragKind == DRAG_SEEK) {
            seekTarget = MathUtils.clamp((int) (dragStart + fraction * 120000), 0, seekBar.getMax());
            surfaceOverlay.showIndicator(TimeFormatter.formatDuration(seekTarget) + " / " + durationView.getText());
        } else if (dragKind == DRAG_BRIGHTNESS) {
            float brightness = MathUtils.clamp(dragStart + fraction, 0.01f, 1f);
            applyBrightness(activity, brightness);
            PlayerPreferences.getInstance().setBrightnessValue(brightness);
            surfaceOverlay.showIndicator(activity.getString(R.string.video_brightness, (int) (brightness * 100)));
        } else if (dragKind == DRAG_VOLUME) {
            int max = VolumeController.getInstance().getMaxVolume();
            int volume = MathUtils.clamp(Math.round(dragStart + fraction * max), 0, max);
            VolumeController.getInstance().setVolume(volume);
            surfaceOverlay.showIndicator(activity.getString(R.string.video_volume, volume * 100 / max));
        }
    }

    @Override
    public void onDragEnd() {
        if (dragKind == DRAG_SEEK) {
            PlaybackManager.getInstance().seekTo(seekTarget);
        }
    }

    @Subscribe
    public void onMediaPlayStateChanged(BoolHolder holder) {
        ((ImageView) overlay.findViewById(R.id.video_play)).setImageResource(
                holder.isFlag() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Until the media is prepared the seek bar takes the duration the entity holds.
     */
    @Subscribe
    public void onMediaItemChanged(EmptyHolder holder) {
        ImageEntity entity = PlaybackManager.getInstance().getCurrentEntity();
        titleView.setText(FileUtils.getFileNameWithoutExtension(entity.getPath()));
        setDuration((int) entity.getDuration());
    }

    @Subscribe
    public void onMediaDuration(IntHolder duration) {
        setDuration(duration.getValue());
    }

    @Subscribe
    public void onSeekComplete(IntWrapper position) {
        setProgress(PlaybackManager.getInstance().getCurrentIndex());
    }
}
