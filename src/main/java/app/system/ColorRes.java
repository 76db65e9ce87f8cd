/*
 * Integer resource ids that DialogStyles loads as dialog background drawables.
 */
package app.system;

public final class ColorRes {

    //Drawable资源
    public static final int primaryColor = 2131231071;
    public static final int secondaryColor = 2131231072;

}
