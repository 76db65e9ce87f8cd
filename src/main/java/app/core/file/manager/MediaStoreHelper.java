package app.core.file.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import app.storage.PathUtils;

import com.util.library.ActivityStack;

import java.io.File;

/**
 * Keeps MediaStore's rows in step with the files the app moves, copies, hides and restores. Rows
 * are matched by their _data path; failures are ignored, as the next media scan fixes them.
 */
public class MediaStoreHelper {
    private static final MediaStoreHelper instance = new MediaStoreHelper();
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    private MediaStoreHelper() {
    }

    public static MediaStoreHelper getInstance() {
        return instance;
    }

    /**
     * Adds a row for a file from the given values. The values' own _data wins; path fills it in
     * when the values have none.
     */
    public void insert(String path, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            row.put(MediaStore.MediaColumns.DATA, path);
        }
        try {
            resolver().insert(FILES_URI, row);
        } catch (Exception ignored) {
        }
    }

    public void delete(String path) {
        try {
            resolver().delete(FILES_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception ignored) {
        }
    }

    /** Drops any row of a file in the private folder, so it stays out of the gallery. */
    public void exclude(String path) {
        delete(path);
    }

    /** Points the row of oldPath at newPath, with the new name and folder. */
    public void move(String oldPath, String newPath) {
        File file = new File(newPath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newPath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.BUCKET_ID, PathUtils.getBucketId(file.getParent()));
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        try {
            resolver().update(FILES_URI, values, MediaStore.MediaColumns.DATA + "=?", new String[]{oldPath});
        } catch (Exception ignored) {
        }
    }

    public void rename(String oldPath, String newPath) {
        move(oldPath, newPath);
    }

    private static ContentResolver resolver() {
        return ActivityStack.getInstance().getContext().getContentResolver();
    }
}
