/*
 * Fine-location permission request: the positive dialog button asks again with code 1000 when
 * hasPermission is true, or opens the app details settings with code 1001 otherwise.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 权限请求：ACCESS_FINE_LOCATION
 */
public class LocationPermission extends PermissionRequest {

    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public LocationPermission(Context context) {
        super(context, PERMISSIONS);
    }

    public static void requestLocation(Object target) {
        requestPermissions(target, PERMISSIONS, 1000);
    }

    @Override
    public DialogInterface.OnClickListener getPositiveListener(final boolean hasPermission) {
        // A positive listener set from outside wins; the default targets the fragment if one was
        // set, falling back to the context given at construction.
        return positiveListener != null ? positiveListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (hasPermission) {
                    requestLocation(fragment == null ? context : fragment);
                } else {
                    openAppSettings((fragment == null ? context : fragment), 1001);
                }
            }
        };
    }
}
