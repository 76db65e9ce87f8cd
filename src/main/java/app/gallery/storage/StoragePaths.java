/*
 * Builds paths under the primary external storage for the gallery's album folder and for the
 * hidden-file store with its marker file.
 */
package app.gallery.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

public class StoragePaths {
    private static final String galleryFolder = Environment.getExternalStorageDirectory() + "/GalleryFolder/";

    public static String getPrivateFileDir(Context context) {
        return Environment.getExternalStorageDirectory() + "/PhotoGalleryPrivate/Hide_File/" + context.getPackageName();
    }

    public static String getAlbumPath() {
        // On API 30 and later with scoped storage, meaning not legacy, the album is
        // DCIM/GalleryPrivate/Album/. Otherwise it is GalleryFolder/Album/ at the storage root,
        // and both forms end with a slash.
        return (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageLegacy() ?
                (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/GalleryPrivate/Album/")
                : (galleryFolder + "Album/"));
    }

    public static String getHideFileMarkerPath() {
        return Environment.getExternalStorageDirectory() + "/PhotoGalleryPrivate/Hide_File/.hide_file";
    }

    public static String getHideFileDir() {
        return Environment.getExternalStorageDirectory() + "/PhotoGalleryPrivate/Hide_File/";
    }

    public static String getAlbumRelativePath() {
        // Uses the same condition as getAlbumPath but gives the path relative to the storage root,
        // starting with a slash and with no trailing slash. The two methods must change together.
        return ((Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageLegacy()) ?
            "/DCIM/GalleryPrivate/Album"
            : "/GalleryFolder/Album");
    }
}
