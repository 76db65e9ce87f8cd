package com.prisario.appwall.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the icons and posters of promoted apps from their local files.
 */
public class ImageLoader {

    public static void display(ImageView imageView, String path) {
        Glide.with(imageView).load(path).into(imageView);
    }

    /**
     * The image decoded at once; null when the file can't be read.
     */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
