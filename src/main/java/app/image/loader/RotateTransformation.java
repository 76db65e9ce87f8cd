/*
 * Glide bitmap transformation that rotates each decoded bitmap by a fixed angle in degrees, used
 * by ImageLoaders for entity orientation.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {

    private float angle = 0.0f;

    RotateTransformation(float angle) {
        this.angle = angle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(this.angle);
        // The output takes the rotated bounds, not outWidth/outHeight: a 400x300 bitmap at 90
        // degrees becomes 300x400, with filtering on.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    public String getKey() {
        // The key holds the float angle, e.g. "rotate90.0", so disk cache entries for different
        // angles differ.
        return "rotate" + this.angle;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes());
    }
}
