/*
 * Storage permission request for write and read access: the positive dialog button asks for both
 * with code 3000, or opens the app details settings with code 3001.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 权限请求：WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE
 */

public class StoragePermission extends PermissionRequest {

    /**
     * The base class rationale check reads only the first entry, so the write permission alone
     * decides which dialog variant is shown.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public StoragePermission(Context context) {
        super(context, PERMISSIONS);
    }

    public static void requestStorage(Object target) {
        requestPermissions(target, PERMISSIONS, 3000);
    }

    @Override
    public DialogInterface.OnClickListener getPositiveListener(final boolean hasPermission) {
        return positiveListener != null ? positiveListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (hasPermission) {
                    requestStorage(fragment == null ? context : fragment);
                } else {
                    openAppSettings((fragment == null ? context : fragment), 3001);
                }
            }
        };
    }
}
