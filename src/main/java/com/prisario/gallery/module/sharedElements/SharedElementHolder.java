package com.prisario.gallery.module.sharedElements;

import com.prisario.gallery.entity.ImageEntity;

/**
 * One-slot handoff of the item a closing preview ended on, for the screen it returns to.
 */
public class SharedElementHolder {
    private static ImageEntity pending;

    public static void setPending(ImageEntity entity) {
        pending = entity;
    }

    /** Returns the pending item and clears the slot. */
    public static ImageEntity takePending() {
        ImageEntity entity = pending;
        pending = null;
        return entity;
    }
}
