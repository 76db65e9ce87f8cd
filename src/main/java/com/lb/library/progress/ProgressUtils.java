package com.lb.library.progress;

/**
 * Linear progress helpers.
 */
public class ProgressUtils {

    /**
     * Where value lies between from and to: 0 at from, 1 at to.
     */
    public static float fraction(float from, float to, float value) {
        return (value - from) / (to - from);
    }

    /**
     * The value at fraction between start (0) and end (1).
     */
    public static float evaluate(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }
}
