package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;

import app.gallery.storage.MediaUris;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Static helper that opens one entity at a list position.
 */
public class EntityHelper {

    public static void openEntity(Activity activity, ImageEntity entity, int position) {
    }

    /**
     * Opens the entity in an editor the device offers (ACTION_EDIT); the result comes back to the
     * activity with the request code.
     */
    public static void startEditor(Activity activity, ImageEntity entity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(MediaUris.getShareUri(activity, entity.getPath()), entity.isImage() ? "image/*" : "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
