package com.lb.library.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.lb.library.permission.helper.PermissionHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions and hands their results to the callbacks.
 */
public class PermissionHelper {

    /**
     * Granted and denied permissions of a request; a request with both calls both.
     */
    public interface PermissionCallbacks extends PermissionManager.RationaleCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the request's rationale dialog first when the system says one is due, else asks at
     * once.
     */
    public static void requestPermissions(PermissionRequest request) {
        PermissionHost host = request.getHost();
        String[] perms = request.getPermissions();
        if (host.shouldShowRationale(perms)) {
            host.showRationale(request.getDialogParams(), request.getRequestCode(), perms);
        } else {
            host.directRequestPermissions(request.getRequestCode(), perms);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
