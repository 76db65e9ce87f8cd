/*
 * Read-contacts permission request: the positive dialog button asks again with code 2000 when
 * hasPermission is true, or opens the app details settings with code 2001 otherwise.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 权限请求：READ_CONTACTS
 */
public class ContactsPermission extends PermissionRequest {

    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_CONTACTS
    };

    public ContactsPermission(Context context) {
        super(context, PERMISSIONS);
    }

    public static void requestContacts(Object target) {
        requestPermissions(target, PERMISSIONS, 2000);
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
                    requestContacts(fragment == null ? context : fragment);
                } else {
                    openAppSettings((fragment == null ? context : fragment), 2001);
                }
            }
        };
    }
}
