package com.app.gallery.module.video.player.engine;

import android.view.Surface;

/**
 * Where the engine shows the video: the kind of display (0 none, 1 the full-screen player, 2 the
 * floating window, 4 the floating window closed) and its surface, null until the display has one.
 */
public class PlayerComponent {

    private final int type;
    private final Surface surface;

    PlayerComponent(int type, Surface surface) {
        this.type = type;
        this.surface = surface;
    }

    public int getType() {
        return type;
    }

    public Surface getSurface() {
        return surface;
    }
}
