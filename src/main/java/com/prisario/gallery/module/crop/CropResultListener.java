package com.prisario.gallery.module.crop;

import android.graphics.Bitmap;

/**
 * Receives the picture part cropped by MaxImageView.
 */
public interface CropResultListener {
    void onCropResult(Bitmap bitmap);

    void onCropFailed();
}
