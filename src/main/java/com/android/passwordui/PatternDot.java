/*
 * One grid dot: its centre, its row-major index and its drawing state (0 idle, 1 selected, 2
 * error).
 */
package com.android.passwordui;

public class PatternDot {
    public float x;
    public float y;
    public int index;
    public int state = 0;

    PatternDot(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }
}
