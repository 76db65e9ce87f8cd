package com.app.gallery.module.video.player.engine;

/**
 * An error of the media player: the type is MediaPlayer's "what" (e.g. MEDIA_ERROR_UNKNOWN = 1)
 * and the code its "extra" (e.g. MEDIA_ERROR_IO, or MEDIA_ERROR_SYSTEM = Integer.MIN_VALUE).
 */
public class PlayerError {

    private final int type;
    private final int code;

    public PlayerError(int type, int code) {
        this.type = type;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
