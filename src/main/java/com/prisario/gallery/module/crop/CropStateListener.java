package com.prisario.gallery.module.crop;

/**
 * Told whether MaxImageView could load its picture.
 */
public interface CropStateListener {
    void onLoadSuccess();

    void onLoadFailed();
}
