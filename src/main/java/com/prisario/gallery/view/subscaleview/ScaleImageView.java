package com.prisario.gallery.view.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.executor.BackgroundExecutor;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Zoomable image view: the image is fitted into the view, pinch and double tap zoom it up to
 * four times, a drag pans it while zoomed, and a single tap is a click. Large files are decoded
 * off the main thread, sampled down to at most 4096 pixels a side and turned by their orientation.
 */
public class ScaleImageView extends AppCompatImageView {
    private static final int MAX_SIDE = 4096;
    private static final float MAX_ZOOM = 4f;
    private final Matrix imageMatrix = new Matrix();
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean zoomEnabled = true;
    private float fitScale = 1f;
    private int loadGeneration;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (currentScale() > fitScale * 1.01f) {
                    resetScaleAndCenter();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (currentScale() <= fitScale * 1.01f) {
                    return false;
                }
                imageMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    public void setImage(ImageSource source) {
        setImage(source, 0);
    }

    public void setImage(ImageSource source, final int orientation) {
        final int generation = ++loadGeneration;
        if (source.bitmap != null) {
            onImageLoaded(rotate(source.bitmap, orientation));
            return;
        }
        final String uri = source.uri;
        final Context context = getContext().getApplicationContext();
        BackgroundExecutor.getFixedPool().execute(() -> {
            final Bitmap bitmap = decode(context, uri, orientation);
            post(() -> {
                if (generation == loadGeneration) {
                    onImageLoaded(bitmap);
                }
            });
        });
    }

    protected void onImageLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    public boolean isReady() {
        return getDrawable() != null;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        if (!enabled) {
            resetScaleAndCenter();
        }
    }

    public void resetScaleAndCenter() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        fitScale = Math.min((float) width / dw, (float) height / dh);
        imageMatrix.setScale(fitScale, fitScale);
        imageMatrix.postTranslate((width - dw * fitScale) / 2f, (height - dh * fitScale) / 2f);
        setImageMatrix(imageMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // An image set here also outdates a decode still running.
        loadGeneration++;
        // The super constructor may set a drawable before the fields exist.
        if (imageMatrix != null) {
            resetScaleAndCenter();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetScaleAndCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled && isReady()) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        // While zoomed the pan belongs to this view, not to a pager around it.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(currentScale() > fitScale * 1.01f);
        }
        return true;
    }

    private float currentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (!zoomEnabled) {
            return;
        }
        float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, currentScale() * factor));
        float applied = target / currentScale();
        imageMatrix.postScale(applied, applied, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the image over the view: centred along a side smaller than the view, edges held otherwise. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        float width = getWidth();
        float height = getHeight();
        float dx = bounds.width() <= width ? (width - bounds.width()) / 2f - bounds.left
                : Math.min(0, -bounds.left) + Math.max(0, width - bounds.right);
        float dy = bounds.height() <= height ? (height - bounds.height()) / 2f - bounds.top
                : Math.min(0, -bounds.top) + Math.max(0, height - bounds.bottom);
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    private static InputStream open(Context context, String uri) throws Exception {
        return uri.startsWith("/") ? new FileInputStream(uri) : context.getContentResolver().openInputStream(Uri.parse(uri));
    }

    static Bitmap decode(Context context, String uri, int orientation) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = open(context, uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = open(context, uri)) {
                return rotate(BitmapFactory.decodeStream(in, null, options), orientation);
            }
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    static Bitmap rotate(Bitmap bitmap, int orientation) {
        if (bitmap == null || orientation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
