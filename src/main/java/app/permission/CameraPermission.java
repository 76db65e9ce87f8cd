/*
 * Camera permission request: a one-entry permission array, a static check and request helper, and
 * a dialog button that either asks again with code 7000 or opens the app's settings page with code
 * 7001.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

import com.lb.library.permission.PermissionHelper;

/**
 * 权限请求：CAMERA
 */
public class CameraPermission extends PermissionRequest {

    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    public CameraPermission(Context context) {
        super(context, PERMISSIONS);
    }

    public static boolean hasCameraPermission(Context context) {
        return PermissionHelper.hasPermissions(context, PERMISSIONS);
    }

    public static void requestCamera(Object target) {
        requestPermissions(target, PERMISSIONS, 7000);
    }

    @Override
    public DialogInterface.OnClickListener getPositiveListener(final boolean hasPermission) {
        // A listener set from outside wins; the default dismisses the dialog and sends the
        // follow-up to the fragment when one was set, else to the context.
        return positiveListener != null ? positiveListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (hasPermission) {
                    requestCamera(fragment == null ? context : fragment);
                } else {
                    openAppSettings((fragment == null ? context : fragment), 7001);
                }
            }
        };
    }
}
