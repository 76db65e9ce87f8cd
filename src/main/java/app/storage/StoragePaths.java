/*
 * Finds the device's storage roots and classifies or relativizes paths against them. The primary
 * external storage directory counts as internal storage, and another listed volume outside it is
 * treated as the SD card. The volume list comes from FileUtils once and is cached in a static
 * field, which is refetched while it is empty.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.util.library.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoragePaths {
    private static List<String> storageVolumes;

    public static String getExternalSdCardPath(Context context) {
        List<String> volumes = getStorageVolumes(context);
        // At least two volumes are needed. The first one not under the internal root is returned,
        // otherwise an empty string.
        if (!volumes.isEmpty() && volumes.size() >= 2) {
            File internalRoot = Environment.getExternalStorageDirectory();
            String internalPath = internalRoot != null ? internalRoot.getAbsolutePath() : "";
            for (String path : volumes) {
                if (!path.startsWith(internalPath)) {
                    return path;
                }
            }
        }
        return "";
    }

    public static String getInternalStoragePath() {
        File internalRoot = Environment.getExternalStorageDirectory();
        // Falls back to a fixed path when the platform returns no directory.
        return internalRoot != null ? internalRoot.getAbsolutePath() : "/storage/emulated/0";
    }

    public static List<String> getStorageVolumes(Context context) {
        // The cache is refilled when it is null or empty, so a device that reports no volumes is
        // queried on every call.
        if (storageVolumes == null || storageVolumes.isEmpty()) {
            storageVolumes = new ArrayList<>();
            storageVolumes.addAll(FileUtils.getStorageVolumes(context));
        }
        return storageVolumes;
    }

    public static boolean isOnExternalSdCard(Context context, String path) {
        String sdPath = getExternalSdCardPath(context);
        // Returns false when no SD card path was found, whatever the input path is.
        return !TextUtils.isEmpty(sdPath) && path.startsWith(sdPath);
    }

    public static boolean isOnInternalStorage(String path) {
        String internal = getInternalStoragePath();
        return !TextUtils.isEmpty(internal) && path.startsWith(internal);
    }

    public static String getRelativeParentPath(Context context, String absolutePath) {
        if (TextUtils.isEmpty(absolutePath)) {
            // An empty input yields the standard Downloads directory name, not a parent path.
            return Environment.DIRECTORY_DOWNLOADS;
        }
        // Strips the storage root and its separator. For example,
        // "/storage/emulated/0/DCIM/Camera/a.jpg" becomes "DCIM/Camera/a.jpg", and its parent
        // "DCIM/Camera" is returned. Paths under neither root are kept whole, so their absolute
        // parent is returned.
        String relativePath = isOnInternalStorage(absolutePath)
                ? absolutePath.replace(getInternalStoragePath() + File.separator, "")
                : absolutePath.startsWith(getExternalSdCardPath(context) + File.separator)
                        ? absolutePath.substring(getExternalSdCardPath(context).length() + File.separator.length())
                        : absolutePath;
        // A file sitting directly at a root leaves a name with no separator, so getParent returns
        // null.
        return new File(relativePath).getParent();
    }
}
