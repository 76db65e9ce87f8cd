/*
 * Holds one integer resource id constant, assigned in the static initializer.
 */
package com.android.passwordui;

public final class DimenRes {
    public static final int dimenId;

    static {
        dimenId = 0x7f0701df;
    }
}
