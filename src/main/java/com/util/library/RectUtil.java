package com.util.library;

import android.graphics.RectF;

public class RectUtil {

    public enum ScaleMode {
        /** The whole source shows inside the destination. */
        FIT,
        /** The source covers the whole destination. */
        FILL
    }

    /**
     * The source rectangle scaled by the mode and centred on the destination.
     */
    public static RectF getFitRect(RectF src, RectF dst, ScaleMode mode) {
        if (src.isEmpty() || dst.isEmpty()) {
            return new RectF();
        }
        float scaleX = dst.width() / src.width();
        float scaleY = dst.height() / src.height();
        float scale = mode == ScaleMode.FIT ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        float width = src.width() * scale;
        float height = src.height() * scale;
        return new RectF(dst.centerX() - width / 2, dst.centerY() - height / 2,
                dst.centerX() + width / 2, dst.centerY() + height / 2);
    }
}
