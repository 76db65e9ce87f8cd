/*
 * String resource ids that PermissionRequest.buildDialog reads for the dialog title and button
 * labels.
 */
package app.system;

public final class StringRes {

    //字符串资源
    public static final int cancelText = 2131821121;
    public static final int confirmText = 2131821122;
    public static final int titleText = 2131821123;
    public static final int denyText = 2131821125;
}
