package com.prisario.gallery.view.square;

/**
 * Size rule for SquareFrameLayout: mode 1 takes the height and sets width = height * ratio; any
 * other mode takes the width and sets height = width / ratio. The ratio is width over height.
 */
public class SquareSizer {
    final int mode;
    final float ratio;

    private SquareSizer(int mode, float ratio) {
        this.mode = mode;
        this.ratio = ratio;
    }

    public static SquareSizer create(int mode, float ratio) {
        return new SquareSizer(mode, ratio);
    }
}
