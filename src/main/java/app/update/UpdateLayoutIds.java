/*
 * Holds one int constant, assigned once in a static initializer and fixed thereafter.
 */
package app.update;

public final class UpdateLayoutIds {
    public static final int layoutId;

    static {
        layoutId = 2131493150;
    }
}
