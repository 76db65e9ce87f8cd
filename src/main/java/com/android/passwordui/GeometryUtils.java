/*
 * Plain-coordinate helpers for measuring between points and testing whether a touch lands inside a
 * circle.
 */
package com.android.passwordui;

public class GeometryUtils {

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Compares squared distances, so no square root is taken; a point exactly on the circle's edge
     * counts as outside.
     */
    public static boolean isPointInCircle(double targetX, double targetY, double radius,
                                          double touchX, double touchY) {
        return (targetX - touchX) * (targetX - touchX)
                + (targetY - touchY) * (targetY - touchY) < radius * radius;
    }

}
