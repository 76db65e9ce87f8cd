package com.lb.library.permission;

import java.util.List;

/**
 * Callbacks of the permission rationale dialog.
 */
public final class PermissionManager {

    private PermissionManager() {
    }

    /**
     * Told when the permissions of a request end up denied.
     */
    public interface RationaleCallback {
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Told which button of the rationale dialog the user chose.
     */
    public interface ResultCallback {
        void onRationaleAccepted(int requestCode);

        void onRationaleDenied(int requestCode);
    }
}
