package app.storage;

import android.text.TextUtils;

import app.gallery.storage.StoragePaths;

import java.io.File;

/**
 * Path helpers for media files: names, targets in another folder, renames and MediaStore bucket
 * ids.
 */
public class PathUtils {

    /** The file name without its extension, or null when the path has none. */
    public static String getName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The file name with its extension; "" for an empty path. */
    public static String getFileName(String path) {
        return TextUtils.isEmpty(path) ? "" : new File(path).getName();
    }

    /**
     * Where the file goes in the folder: folder + file name. When that name is taken, " (1)",
     * " (2)" ... is added before the extension, e.g. "a.jpg" becomes "a (1).jpg".
     */
    public static String getTargetPath(String path, String folder) {
        return uniquePath(new File(folder, new File(path).getName()));
    }

    /** The path with the file renamed to name; the extension and the folder stay. */
    public static String getRenamedPath(String path, String name) {
        File file = new File(path);
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        return new File(file.getParent(), name + (dot > 0 ? fileName.substring(dot) : "")).getPath();
    }

    /**
     * The MediaStore bucket id of a folder: the hash of its lower-cased path, without a trailing
     * separator.
     */
    public static int getBucketId(String folder) {
        String path = folder;
        while (path.length() > 1 && path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        return path.toLowerCase().hashCode();
    }

    /** The album folder of that name under the app's album path. */
    public static File getDirFile(String name) {
        return new File(StoragePaths.getAlbumPath(), name);
    }

    /** The file itself when it is free, else the first free "name (n).ext" beside it. */
    public static String uniquePath(File file) {
        if (!file.exists()) {
            return file.getPath();
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            File candidate = new File(file.getParentFile(), base + " (" + i + ")" + extension);
            if (!candidate.exists()) {
                return candidate.getPath();
            }
        }
    }
}
