package com.app.gallery.module.video.player.engine;

import android.media.MediaPlayer;
import android.os.Build;

import com.prisario.gallery.entity.ImageEntity;

import overlay.holder.IntHolder;
import overlay.holder.IntWrapper;

/**
 * Plays one video at a time with a MediaPlayer, onto the surface of the bound component, and
 * reports its state to the listener.
 */
public class PlayerEngine implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * Set by stop(); a new play() clears it.
     */
    public boolean stopped;

    private MediaPlayer player;
    private PlayerListener listener;
    private PlayerComponent component;
    private ImageEntity entity;
    private boolean loaded;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private boolean startWhenPrepared;
    private float speed = -1;

    public PlayerEngine() {
        player = createPlayer();
    }

    private MediaPlayer createPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        return mediaPlayer;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setComponent(PlayerComponent component) {
        this.component = component;
        player.setSurface(component.getSurface());
    }

    public PlayerComponent getComponent() {
        return component;
    }

    /**
     * Loads the entity; mode 1 starts playback once it is prepared, 0 only prepares it.
     */
    public void play(ImageEntity entity, int mode) {
        clear();
        this.entity = entity;
        startWhenPrepared = mode == 1;
        stopped = false;
        try {
            player.setDataSource(entity.getPath());
            player.setSurface(component == null ? null : component.getSurface());
            player.prepareAsync();
            loaded = true;
            setPreparing(true);
        } catch (Exception e) {
            listener.onError(new PlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (playing) {
            player.pause();
            setPlaying(false);
        }
    }

    /**
     * Starts or continues playback; while the media is still preparing it starts when ready.
     */
    public void resume() {
        if (prepared) {
            start();
        } else {
            startWhenPrepared = true;
        }
    }

    /**
     * Stops playback and drops the media; release also frees the player's native resources and
     * takes a new player. done runs afterwards.
     */
    public void stop(boolean release, Runnable done) {
        clear();
        if (release) {
            player.release();
            player = createPlayer();
        }
        stopped = true;
        done.run();
    }

    /**
     * Drops the media, e.g. after an error, so the next play loads it again.
     */
    public void reset() {
        clear();
    }

    private void clear() {
        player.reset();
        entity = null;
        loaded = false;
        prepared = false;
        startWhenPrepared = false;
        setPreparing(false);
        setPlaying(false);
    }

    public void seekTo(int ms) {
        if (prepared) {
            player.seekTo(ms);
        }
    }

    /**
     * Sets the playback speed (from API 23); the manager passes it on as setBrightness.
     */
    public void setBrightness(float speed) {
        this.speed = speed;
        if (playing) {
            applySpeed();
        }
    }

    private void applySpeed() {
        if (speed > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        }
    }

    private void start() {
        player.start();
        applySpeed();
        setPlaying(true);
    }

    /**
     * The speed last set, or -1 when none was.
     */
    public float getSpeed() {
        return speed;
    }

    public int getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /**
     * The video width in px (0 before it is prepared), which the manager hands on as getDuration.
     */
    public int getDuration() {
        return prepared ? player.getVideoWidth() : 0;
    }

    /**
     * The video height in px (0 before it is prepared), which the manager hands on as getProgress.
     */
    public int getProgress() {
        return prepared ? player.getVideoHeight() : 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * True while the media is being prepared, false once it is ready (the state the flag event
     * reports): VideoPlayActivity shows the video when this is false.
     */
    public boolean isPreparing() {
        return preparing;
    }

    /**
     * True from play() until the media is dropped.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    private void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            listener.onBoolChanged(playing);
        }
    }

    private void setPreparing(boolean preparing) {
        if (this.preparing != preparing) {
            this.preparing = preparing;
            listener.onFlagChanged(preparing);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        listener.onIntChanged(IntHolder.wrap(mp.getDuration()));
        setPreparing(false);
        if (startWhenPrepared) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlaying(false);
        listener.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setPreparing(false);
        setPlaying(false);
        listener.onError(new PlayerError(what, extra));
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        listener.onWrapperChanged(IntWrapper.wrap(mp.getCurrentPosition()));
    }
}
