package app.core.editor.entry;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.core.editor.entry.request.EditRequest;
import app.gallery.storage.MediaUris;

import com.util.library.IoUtils;

/**
 * Opens the request's image in an image editor the device offers (ACTION_EDIT on the image's
 * MediaStore uri, or its file provider uri when it has no MediaStore row); the edited result comes
 * back to the activity with the request code.
 */
public class EditorLauncher {

    public static void start(Activity activity, int requestCode, EditRequest request) {
        Uri uri = MediaUris.getShareUri(activity, request.getImagePath());
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{request.getImagePath()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
