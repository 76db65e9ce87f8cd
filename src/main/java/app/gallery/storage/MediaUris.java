/*
 * Turns gallery entities or file paths into Uris that other apps can open. Hidden items go through
 * PrivacyProvider, and visible ones are looked up in MediaStore by file path. FileProvider or file
 * Uris are the fallback when the store matches nothing. queryMediaUris chains these steps in that
 * order, and isOutsideMediaDirs reports whether, on Android 11 and later, a path falls outside the
 * public Pictures, Movies or DCIM folders of every storage volume.
 */
package app.gallery.storage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.gallery.StringIds;
import app.storage.ScopedStorageChecker;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.hide.provider.PrivacyProvider;
import com.util.library.IoUtils;
import com.util.library.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaUris {

    public static ArrayList<Uri> queryMediaUris(Context context, List<ImageEntity> list) {
        ArrayList<Uri> uris = new ArrayList<>();
        // Only the first entity's hidden flag decides whether to try the privacy route. If every
        // PrivacyProvider lookup fails, the same entities fall through to the MediaStore query.
        if (list.size() > 0 && list.get(0).isHidden()) {
            uris = getPrivacyUris(context, list);
            if (!uris.isEmpty()) {
                return uris;
            }
        }
        if (list.isEmpty()) {
            return uris;
        }
        // One selection is built with a placeholder for each entity. For example, three paths give
        // "[_data]=? OR [_data]=? OR [_data]=?", with the three paths as the arguments in list
        // order.
        StringBuilder sb = new StringBuilder();
        String[] selectionArgs = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                sb = new StringBuilder("[_data]=?");
            } else {
                sb.append(" OR [_data]=?");
            }
            selectionArgs[i] = list.get(i).getPath();
        }
        Cursor cursor = null;
        try {
            Uri contentUri = MediaStore.Files.getContentUri("external");
            cursor = context.getContentResolver().query(contentUri, new String[]{"_id", "media_type"}, sb.toString(), selectionArgs, null);
            // Rows come back in the store's order, not the list's, and paths the store does not
            // know are dropped. Three paths with two of them indexed yield two Uris.
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                int mediaType = cursor.getInt(1);
                // In MediaStore.Files, media_type 1 is an image and 3 is a video. Each of these
                // gets its collection-specific Uri, and any other type gets a generic external
                // Files Uri.
                uris.add(mediaType == 1 ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id) : mediaType == 3 ? ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id) : ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id));
            }
        } catch (Exception e) {
            // Any query failure is only logged, so uris keeps whatever rows were read before it.
            // The fallback below applies only if none were read.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        // The fallback runs only when no row matched at all. Every entity then gets a FileProvider
        // or file Uri built from its path.
        if (uris.isEmpty()) {
            uris = toFileUris(context, list);
        }
        return uris;
    }

    /**
     * Returns one Uri per entity, in list order. An exception from FileProvider is not caught
     * here, so it reaches the caller.
     */
    public static ArrayList<Uri> toFileUris(Context context, List<ImageEntity> list) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ImageEntity entity : list) {
            uris.add(getShareUri(context, entity.getPath()));
        }
        return uris;
    }

    private static List<String> getMediaDirs(Context context) {
        ArrayList dirs = new ArrayList();
        for (String volume : FileUtils.getStorageVolumes(context)) {
            dirs.add(volume.concat("/" + Environment.DIRECTORY_PICTURES));
            dirs.add(volume.concat("/" + Environment.DIRECTORY_MOVIES));
            dirs.add(volume.concat("/" + Environment.DIRECTORY_DCIM));
        }
        return dirs;
    }

    private static List<String> getPictureAndDcimDirs(Context context) {
        ArrayList dirs = new ArrayList();
        for (String volume : FileUtils.getStorageVolumes(context)) {
            dirs.add(volume.concat("/" + Environment.DIRECTORY_PICTURES));
            dirs.add(volume.concat("/" + Environment.DIRECTORY_DCIM));
        }
        return dirs;
    }

    // On Android 11+ without full storage access, true when the path lies outside the public media folders
    public static boolean isOutsideMediaDirs(Context context, String path, boolean isVideo) {
        // Before API 30, or when all-files access is granted, no path counts as outside.
        if (Build.VERSION.SDK_INT < 30) {
            return false;
        }
        if (ScopedStorageChecker.hasAllFilesAccess()) {
            return false;
        }
        if (FileUtils.isOutsideExternalStorageLegacy(context, path)) {
            return true;
        }
        // Videos may sit in Pictures, Movies or DCIM, and images only in Pictures or DCIM. Each
        // check is a plain string prefix test against the volume root followed by the folder name.
        if (isVideo) {
            for (String dir : getMediaDirs(context)) {
                if (path.startsWith(dir)) {
                    return false;
                }
            }
        } else {
            for (String dir : getPictureAndDcimDirs(context)) {
                if (path.startsWith(dir)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static Uri getMediaStoreUri(Context context, String path) {
        try {
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = context.getContentResolver().query(contentUri, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                cursor.close();
                return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            }
            if (cursor != null) {
                cursor.close();
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the raw path is parsed as a Uri, and a null path yields an empty
            // Uri.
            return path != null ? Uri.parse(path) : Uri.parse("");
        }
    }

    /**
     * Entities whose Uri creation throws are skipped, so the result can be shorter than the input
     * and its positions may not match the entity list.
     */
    public static ArrayList<Uri> getPrivacyUris(Context context, List<ImageEntity> entities) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ImageEntity entity : entities) {
            try {
                uris.add(PrivacyProvider.createUri(context, entity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uris;
    }

    public static Uri getShareUri(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, context.getString(StringIds.fileProviderAuthority), file);
        }
        return Uri.fromFile(file);
    }

}
