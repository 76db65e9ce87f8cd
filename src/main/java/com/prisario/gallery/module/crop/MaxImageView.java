package com.prisario.gallery.module.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

/**
 * Wallpaper crop view: the picture is zoomed and moved like in ScaleImageView, and the crop is
 * the part shown in the view, at the view's size.
 */
public class MaxImageView extends ScaleImageView {
    private CropStateListener stateListener;

    public MaxImageView(Context context) {
        super(context);
    }

    public MaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadFromUri(Context context, Uri uri, int orientation, CropStateListener listener) {
        stateListener = listener;
        setImage(ImageSource.uri("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString()), orientation);
    }

    @Override
    protected void onImageLoaded(Bitmap bitmap) {
        super.onImageLoaded(bitmap);
        if (stateListener != null) {
            if (bitmap != null) {
                stateListener.onLoadSuccess();
            } else {
                stateListener.onLoadFailed();
            }
        }
    }

    public void loadIndexedBitmap(CropResultListener listener) {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() <= 0 || getHeight() <= 0) {
            listener.onCropFailed();
            return;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            listener.onCropFailed();
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.concat(getImageMatrix());
        drawable.draw(canvas);
        listener.onCropResult(bitmap);
    }
}
