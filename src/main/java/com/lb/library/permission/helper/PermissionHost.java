package com.lb.library.permission.helper;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.lb.library.dialog.ContentDialog.ContentParams;
import com.lb.library.permission.RationaleDialogFragment;

/**
 * The Activity, androidx Fragment or framework Fragment that asks for permissions and receives
 * their result.
 */
public class PermissionHost {

    private final Object host;

    private PermissionHost(Object host) {
        this.host = host;
    }

    public static PermissionHost newInstance(Activity activity) {
        return new PermissionHost(activity);
    }

    public static PermissionHost newInstance(Fragment fragment) {
        return new PermissionHost(fragment);
    }

    public static PermissionHost newInstance(android.app.Fragment fragment) {
        return new PermissionHost(fragment);
    }

    public Context getContext() {
        if (host instanceof Activity) {
            return (Activity) host;
        } else if (host instanceof Fragment) {
            return ((Fragment) host).getContext();
        }
        return ((android.app.Fragment) host).getActivity();
    }

    public void directRequestPermissions(int requestCode, String... perms) {
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else {
            ((android.app.Fragment) host).requestPermissions(perms, requestCode);
        }
    }

    /**
     * True when the system asks for an explanation of any of the permissions.
     */
    public boolean shouldShowRationale(String... perms) {
        for (String perm : perms) {
            boolean show;
            if (host instanceof Activity) {
                show = ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm);
            } else if (host instanceof Fragment) {
                show = ((Fragment) host).shouldShowRequestPermissionRationale(perm);
            } else {
                show = ((android.app.Fragment) host).shouldShowRequestPermissionRationale(perm);
            }
            if (show) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the rationale dialog; its positive button asks for the permissions.
     */
    public void showRationale(ContentParams params, int requestCode, String... perms) {
        FragmentManager manager;
        if (host instanceof Activity) {
            manager = ((Activity) host).getFragmentManager();
        } else if (host instanceof Fragment) {
            manager = ((Fragment) host).requireActivity().getFragmentManager();
        } else {
            manager = ((android.app.Fragment) host).getChildFragmentManager();
        }
        RationaleDialogFragment.newInstance(requestCode, params, perms)
                .showSafely(manager, "RationaleDialogFragment");
    }
}
