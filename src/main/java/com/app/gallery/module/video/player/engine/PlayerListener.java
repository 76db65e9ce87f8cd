package com.app.gallery.module.video.player.engine;

import overlay.holder.IntHolder;
import overlay.holder.IntWrapper;

/**
 * Receives the state changes of {@link PlayerEngine}.
 */
public interface PlayerListener {

    void onError(PlayerError error);

    /**
     * The end of the media was reached.
     */
    void onCompletion();

    /**
     * Playback started (true) or stopped (false).
     */
    void onBoolChanged(boolean playing);

    /**
     * Preparing a media began (true) or ended (false); the video size is known at false.
     */
    void onFlagChanged(boolean preparing);

    /**
     * The duration in ms of the media just prepared.
     */
    void onIntChanged(IntHolder duration);

    /**
     * A seek has completed.
     */
    void onWrapperChanged(IntWrapper position);
}
