package app.storage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

/**
 * All-files access (MANAGE_EXTERNAL_STORAGE) from Android 11 on. Below Android 11 the runtime
 * storage permissions apply instead, and every check here answers true.
 */
public class ScopedStorageChecker {

    public static boolean hasAllFilesAccess() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
    }

    public static boolean hasPermission() {
        return hasAllFilesAccess();
    }

    public static boolean hasStorageAccess() {
        return hasAllFilesAccess();
    }

    public static boolean isGranted() {
        return hasAllFilesAccess();
    }

    public static boolean isManageStorageGranted() {
        return hasAllFilesAccess();
    }

    public static boolean isScopedStorage() {
        return hasAllFilesAccess();
    }

    /**
     * Opens the system page that grants all-files access to this app; the result comes back to
     * the activity with the request code.
     */
    public static void requestStorageAccess(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), requestCode);
            } catch (Exception ignored) {
            }
        }
    }
}
