/*
 * Plays the playback manager's current video on a TextureView, with a controller for the on-screen
 * controls, a fragment container and a native-ad overlay. handleRestore prepares the window and,
 * when needed, binds a component without a surface. onContentReady builds the views and a hidden
 * TextureView, and onSurfaceTextureAvailable binds the real surface. Bus events then drive the
 * screen: prepared reveals the texture, a new item resets it, playing hides the ads, and a display
 * component of another type, or completion with auto play on, closes the screen.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.main.StringIds;
import app.gallery.storage.AppPreferences;
import video.player.PlaybackManager;
import video.player.PlayerPreferences;
import video.player.SystemUiHelper;
import video.player.VideoPlayHelper;
import com.app.gallery.module.video.player.engine.PlayerComponents;
import app.gallery.main.module.video.player.fragment.PlayerFragments;
import overlay.floating.OverlayPermissions;
import overlay.holder.BoolHolder;
import overlay.holder.ComponentHolder;
import overlay.holder.FlagWrapper;
import overlay.holder.EmptyHolder;
import overlay.holder.Placeholder;

import app.event.bus.Subscribe;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseFragment;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.view.SurfaceOverlayView;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.gallery.module.video.play.view.VideoPlayController;
import com.util.library.NotchUtils;
import com.util.library.ToastUtils;

public class VideoPlayActivity extends BaseActivity implements TextureView.SurfaceTextureListener {

    private TextureView textureView;
    private FrameLayout playerContainer;
    private LinearLayout overlayLayout;
    private NativeAdsContainer adContainer;
    private View controlsView;

    /**
     * Time of the last back press that showed the exit toast, in epoch milliseconds. Its start
     * value of 0 makes the first press always show the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Set by a result for request code 10119, and cleared in onRestart once the overlay permission
     * check passes.
     */
    private boolean pendingRestart = false;
    /**
     * Passed to resizeVideoView and to the controller's play-mode icon. A new texture or a change
     * of item resets it to 0.
     */
    private int position = 0;
    /**
     * Passed to resizeVideoView beside position. setScale passes its own value in that slot
     * without storing it, and a first seekTo resets this to 1.
     */
    private float speed = 1;
    /**
     * handleRestore overwrites the default true from the intent extra, which defaults to false.
     * onPause sets it again when it stops a playing video, so onResume restarts playback.
     */
    private boolean autoPlay = true;
    public boolean paused = false;

    public VideoPlayController controller;
    private ImageEntity currentEntity = null;

    /**
     * Clearing the listener before removing the old view keeps its surface callbacks from reaching
     * this activity. The new view goes in at index 0, so the container's other children draw above
     * it. It stays transparent until onMediaPrepared sets alpha to 1.
     */
    private void recreateTextureView() {
        if (textureView != null && textureView.getParent() != null) {
            textureView.setSurfaceTextureListener(null);
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = new TextureView(this);
        playerContainer.addView(textureView, 0);
        position = 0;
        textureView.setSurfaceTextureListener(VideoPlayActivity.this);
        textureView.setAlpha(0f);
    }

    public static void start(Context context, boolean autoPlay) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void removeFragment() {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    public boolean isControlsVisible() {
        return controlsView.getVisibility() == View.VISIBLE;
    }

    public int getPosition() {
        return position;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public float getSpeed() {
        return speed;
    }

    public void hideOverlay() {
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    adContainer.clearAds();
                }
            });
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void seekTo(int ms, boolean first, boolean showTip) {
        if (first) {
            speed = 1f;
        }
        position = ms;
        VideoPlayHelper.resizeVideoView(this, textureView, controlsView, position, getSpeed());
        controller.setPlayModeIcon(position, showTip);
    }

    public void setScale(float scale) {
        VideoPlayHelper.resizeVideoView(this, textureView, controlsView, position, scale);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * The overlay is made visible only if filling added at least one ad view, so an empty fill
     * leaves it hidden.
     */
    public void showOverlay() {
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                adContainer.fillAds();
                if (adContainer.getChildCount() > 0) {
                    overlayLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * When addToBackStack is true, the next back press pops this fragment before anything else
     * handles it.
     */
    public void showFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.fragment_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void showMainFragment() {
        showFragment(PlayerFragments.newInstance(), false);
    }

    public void replaceFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.fragment_container, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    protected boolean shouldUpdateStatusBar() {
        return false;
    }

    @Override
    protected boolean shouldObserveConfig() {
        return true;
    }

    @Override
    protected void onContentReady(View rootView, Bundle savedState) {
        super.onContentReady(rootView, savedState);
        VideoPlayHelper.setFullscreen(this, true);
        VideoPlayHelper.applyOrientation(this);

        VideoOverlayView controlLayout = findViewById(ResourceIds.video_overlay);
        SurfaceOverlayView guideLayout = findViewById(ResourceIds.surface_overlay);
        controller = new VideoPlayController(this, controlLayout, guideLayout);
        controller.initViews();
        controller.applyBrightness(this, PlayerPreferences.getInstance().getBrightness());

        overlayLayout = findViewById(ResourceIds.ad_layout);
        adContainer = findViewById(ResourceIds.native_ads_container);
        VideoPlayHelper.resizeAdContainer(this, adContainer);
        findViewById(ResourceIds.ad_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlay();
            }
        });
        playerContainer = findViewById(ResourceIds.player_container);
        controlsView = rootView.findViewById(ResourceIds.controls_view);
        controlsView.setVisibility(View.GONE);
        recreateTextureView();
        // Brings the ad overlay in line with the play state at start: it is hidden if playback is
        // already running.
        onMediaPlayStateChanged(BoolHolder.wrap(PlaybackManager.getInstance().isPlaying()));
        currentEntity = PlaybackManager.getInstance().getCurrentEntity();
        // With no current entity, or one with an empty path, there is nothing to play, so the
        // screen closes.
        if (currentEntity == null || TextUtils.isEmpty(currentEntity.getPath())) {
            finish();
        }

        // The main fragment is shown only on the first run, and the flag is cleared before it is
        // shown.
        if (PlayerPreferences.getInstance().isFirstTime()) {
            PlayerPreferences.getInstance().markFirstTimeDone();
            showMainFragment();
        }
    }

    @Override
    public void finish() {
        // Only while the playback state's type is 1 does closing rebind the default component and
        // stop playback, so the player is not left bound to this screen's component.
        if (PlaybackManager.getInstance().getState().getType() == 1) {
            PlaybackManager.getInstance().bindListener(PlayerComponents.defaultComponent());
            PlaybackManager.getInstance().stop();
        }
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_video_play;
    }

    @Override
    protected boolean handleRestore(Bundle savedState) {
        // Keeps the screen on, sets a translucent black status and navigation bar, and lays out
        // full screen around a notch. If the state type is not 1, a component without a surface is
        // bound until the texture is ready.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VideoPlayHelper.setStatusAndNavColor(this, 0x4D000000);
        SystemUiHelper.setLayoutFlag(this, true);
        NotchUtils.setNotchFullscreen(this);
        if (getIntent() != null) {
            if (PlaybackManager.getInstance().getState().getType() != 1) {
                PlaybackManager.getInstance().bindListener(PlayerComponents.withSurface(null));
            }
            autoPlay = getIntent().getBooleanExtra("KEY_AUTO_PLAY", false);
        }

        return super.handleRestore(savedState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10119) {
            pendingRestart = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go first to the fragment back stack, then to the controller, and only then
        // to the double-press exit. Example: a press at time t shows the toast and stores t;
        // another press at t+1500 ms exits; a press at t+2500 ms instead shows the toast again and
        // stores the new time.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (controller.handleBackPressed()) {
        } else {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.showShort(this, StringIds.press_back_again);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies the video layout for the new configuration at the stored position, keeping the
        // speed and showing no tip.
        controller.onConfigChanged(configuration);
        seekTo(position, false, false);
    }

    @Override
    protected void onDestroy() {
        controller.pauseGestures();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed by returning true, so they set the controller's
        // fast-forward direction and leave the system volume unchanged.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            controller.setFastForward(true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            controller.setFastForward(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(ComponentHolder holder) {
        if (holder.getComponent().getType() != 1) {
            finish();
        }
    }

    @Subscribe
    public void onMediaItemChanged(EmptyHolder event) {
        ImageEntity entity = PlaybackManager.getInstance().getCurrentEntity();
        // Only a different path counts as a new item: position resets and the texture hides until
        // the next prepared event. The same path keeps both.
        if (!currentEntity.getPath().equals(entity.getPath())) {
            position = 0;
            textureView.setAlpha(0f);
        }
        currentEntity = entity;
    }

    @Subscribe
    public void onMediaPlayStateChanged(BoolHolder holder) {
        if (holder.isFlag()) {
            hideOverlay();
        }
    }

    @Subscribe
    public void onMediaPrepared(FlagWrapper wrapper) {
        // The call runs when the wrapped value is false, including the synchronous call from
        // onSurfaceTextureAvailable with isPreparing(). It reapplies the layout and reveals the
        // texture.
        if (!wrapper.isFlag()) {
            seekTo(position, true, false);
            textureView.setAlpha(1f);
        }
    }

    @Override
    protected void onPause() {
        // Playback stops on every pause while the state type is 1. If it was playing, autoPlay is
        // set so that onResume toggles it back on.
        if (PlaybackManager.getInstance().getState().getType() == 1) {
            if (PlaybackManager.getInstance().isPlaying()) {
                autoPlay = true;
            }
            PlaybackManager.getInstance().stop();
        }
        setPaused(false);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Needs both a pending result and the user's confirmation, and the confirmation is used up
        // at once. After 500 ms, control restarts only if the overlay permission is granted;
        // otherwise pendingRestart stays set.
        if (pendingRestart && OverlayPermissions.isUserConfirmed()) {
            OverlayPermissions.setUserConfirmed(false);
            getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (OverlayPermissions.checkOverlayPermission(VideoPlayActivity.this)) {
                        PlaybackManager.getInstance().restartControl();
                        pendingRestart = false;
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoPlay is cleared before togglePlay, so each request starts playback once.
        if (PlaybackManager.getInstance().getState().getType() == 1) {
            if (autoPlay) {
                autoPlay = false;
                PlaybackManager.getInstance().togglePlay();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the SurfaceTexture in a Surface and binds it to the player. The direct
        // onMediaPrepared call handles a player that has already finished preparing, so the
        // texture is revealed without waiting for an event. If the state type is not 1, the screen
        // closes.
        if (PlaybackManager.getInstance().getState().getType() == 1) {
            Surface surfaceVideo = new Surface(surface);
            PlaybackManager.getInstance().bindListener(PlayerComponents.withSurface(surfaceVideo));
            onMediaPrepared(FlagWrapper.wrap(PlaybackManager.getInstance().isPreparing()));
        } else {
            finish();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Subscribe
    public void onVideoPlayComplete(Placeholder event) {
        // Completion closes the screen only when the auto-play video preference is on.
        if (AppPreferences.getInstance().isAutoPlayVideo()) {
            finish();
        }
    }

}
