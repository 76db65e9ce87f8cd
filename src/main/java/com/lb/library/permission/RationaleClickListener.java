/*
 * Handles the buttons of the permission rationale dialog. Each constructor picks the object that
 * will own the permission request: a parent fragment when there is one, otherwise the activity. On
 * a click it dismisses all dialogs. It then either asks the system for the permissions through a
 * PermissionHost built for that owner, or reports the refusal to both callbacks.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.lb.library.dialog.BaseDialog;
import com.lb.library.permission.PermissionManager.RationaleCallback;
import com.lb.library.permission.PermissionManager.ResultCallback;
import com.lb.library.permission.helper.PermissionHost;

import java.util.Arrays;

class RationaleClickListener implements DialogInterface.OnClickListener {

    /**
     * Held as Object because it may be a support Fragment, a platform Fragment or an Activity;
     * onClick dispatches on its runtime type.
     */
    private Object host;
    private RationaleParams params;
    private RationaleCallback rationaleCallback;
    private ResultCallback resultCallback;

    RationaleClickListener(
        RationaleDialogFragment dialogFragment, RationaleParams params,
        RationaleCallback rationaleCallback, ResultCallback result) {
        // The platform getParentFragment exists only from API 17, hence the version check before
        // calling it.
        if (Build.VERSION.SDK_INT >= 17 && dialogFragment.getParentFragment() != null) {
            this.host = dialogFragment.getParentFragment();
        } else {
            this.host = dialogFragment.getActivity();
        }
        this.params = params;
        this.rationaleCallback = rationaleCallback;
        this.resultCallback = result;
    }

    RationaleClickListener(
        FragmentHost fragmentHost, RationaleParams params,
        RationaleCallback rationaleCallback, ResultCallback result) {
        if (fragmentHost.getParentFragment() != null) {
            this.host = fragmentHost.getParentFragment();
        } else {
            this.host = fragmentHost.getActivity();
        }
        this.params = params;
        this.rationaleCallback = rationaleCallback;
        this.resultCallback = result;
    }

    /**
     * Passes the request code and the requested permissions as a list. It is skipped when no
     * rationale callback was attached.
     */
    private void notifyDenied() {
        if (rationaleCallback != null) {
            rationaleCallback.onPermissionsDenied(
                params.requestCode,
                Arrays.asList(params.permissions));
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // All open dialogs are dismissed before acting, whichever button was pressed.
        BaseDialog.dismissAll();
        int dialogRequestCode = params.requestCode;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Ok, request permissions
            String[] permissions = params.permissions;
            if (resultCallback != null) {
                resultCallback.onRationaleAccepted(dialogRequestCode);
            }
            // The support Fragment is tested before the platform one, so each gets its matching
            // PermissionHost. A host of any other type ends in a RuntimeException.
            if (host instanceof Fragment) {
                PermissionHost.newInstance((Fragment) host).directRequestPermissions(dialogRequestCode,
                    permissions);
            } else if (host instanceof android.app.Fragment) {
                PermissionHost.newInstance((android.app.Fragment) host).directRequestPermissions(dialogRequestCode,
                    permissions);
            } else if (host instanceof Activity) {
                PermissionHost.newInstance((Activity) host).directRequestPermissions(dialogRequestCode,
                    permissions);
            } else {
                throw new RuntimeException("Host must be an Activity or Fragment!");
            }

        } else {
            // The result callback hears of the refusal first, and then notifyDenied tells the
            // rationale callback.
            if (resultCallback != null) {
                resultCallback.onRationaleDenied(dialogRequestCode);
            }
            notifyDenied();
        }
    }
}
