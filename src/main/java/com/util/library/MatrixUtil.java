package com.util.library;

import android.graphics.Matrix;
import android.graphics.RectF;

public class MatrixUtil {

    /**
     * Sets a {@link Matrix} to a source rectangle into a destination rectangle using a {@link
     * RectUtil.ScaleMode}. {@code matrix} will be overwritten with the new matrix.
     *
     * @param matrix
     *         the matrix to set. Will be reset before changes are made.
     * @param srcRect
     *         the source rectangle.
     * @param dstRect
     *         the destination rectangle.
     * @param scaleMode
     *         a scaling mode.
     */
    public static void setMatrixToFit(Matrix matrix, RectF srcRect, RectF dstRect, RectUtil.ScaleMode scaleMode) {
        RectF rect = RectUtil.getFitRect(srcRect, dstRect, scaleMode);

        matrix.reset();
        // An empty fit rect leaves the matrix as identity.
        if (rect.isEmpty()) {
            return;
        }
        // Move the source centre onto the fit centre, then scale about that centre. Source
        // 0,0,100,50 into 0,0,200,100: translate (50,25), scale 2 about (100,50).
        matrix.setTranslate(rect.centerX() - srcRect.centerX(), rect.centerY() - srcRect.centerY());
        matrix.postScale(rect.width() / srcRect.width(), rect.height() / srcRect.height(), rect.centerX(), rect.centerY());
    }
}
