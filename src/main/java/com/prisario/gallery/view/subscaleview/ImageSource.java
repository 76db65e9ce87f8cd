package com.prisario.gallery.view.subscaleview;

import android.graphics.Bitmap;

/**
 * What a ScaleImageView shows: a file path or content uri string to decode, or a bitmap already
 * in memory.
 */
public class ImageSource {
    final String uri;
    final Bitmap bitmap;

    private ImageSource(String uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    public static ImageSource uri(String uri) {
        return new ImageSource(uri, null);
    }

    public static ImageSource cachedBitmap(Bitmap bitmap) {
        return new ImageSource(null, bitmap);
    }
}
