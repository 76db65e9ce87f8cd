package app.core.file.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.gallery.storage.StoragePaths;
import app.storage.PathUtils;

import java.io.File;

/**
 * Paths of the private (hidden) folder: where a file goes when it is hidden, and where it goes
 * back when it is restored.
 */
public class PrivatePathUtils {

    /**
     * A free path for the file inside the private folder, under "image" (type 1) or "video"
     * (type 3). The name loses its extension, so other apps don't take the file for media.
     */
    public static String getPrivatePath(Context context, String path, int type) {
        File folder = new File(StoragePaths.getPrivateFileDir(context), type == 3 ? "video" : "image");
        String name = PathUtils.getName(path) + "_" + Integer.toHexString(path.hashCode());
        File target = new File(folder, name);
        for (int i = 1; target.exists(); i++) {
            target = new File(folder, name + "_" + i);
        }
        return target.getPath();
    }

    /**
     * The original path when it is free; when it is taken, a numbered name beside it. An item
     * without an original path goes to the Pictures folder under its private file name.
     */
    public static String getRestorePath(String path, String originalPath) {
        File target = TextUtils.isEmpty(originalPath)
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(path).getName())
                : new File(originalPath);
        return PathUtils.uniquePath(target);
    }
}
