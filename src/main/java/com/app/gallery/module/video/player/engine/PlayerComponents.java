package com.app.gallery.module.video.player.engine;

import android.view.Surface;

/**
 * Makes the displays the player is bound to; see {@link PlayerComponent} for the kinds.
 */
public class PlayerComponents {

    /**
     * No display: the state before anything is bound, and after the full-screen player closes.
     */
    public static PlayerComponent defaultComponent() {
        return new PlayerComponent(0, null);
    }

    /**
     * The full-screen player; its surface is null until its texture is available.
     */
    public static PlayerComponent withSurface(Surface surface) {
        return new PlayerComponent(1, surface);
    }

    public static PlayerComponent floatingShown(Surface surface) {
        return new PlayerComponent(2, surface);
    }

    public static PlayerComponent floatingClosed() {
        return new PlayerComponent(4, null);
    }
}
