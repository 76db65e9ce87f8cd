package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import app.gallery.DrawableIds2;
import app.gallery.storage.FileUtils;

import com.bumptech.glide.j;
import com.bumptech.glide.r.l.g_2;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;
import com.util.library.DisplayUtil;

/**
 * Static loaders for gallery images and videos; every entry point except loadBitmap swallows
 * exceptions, so a failed load leaves the view unchanged instead of crashing the caller.
 */
public class ImageLoaders {

    private static int maxWidth;
    private static int maxHeight;

    /**
     * Must run before any load: until then maxWidth and maxHeight are 0 and every size passed to
     * the requests is zero.
     */
    public static void initSizeLimits(Context context) {
        // Caps the decode size at the screen, but never above 720x1280; on a 1080x2340 screen this
        // gives 720x1280.
        maxWidth = Math.min(DisplayUtil.getScreenWidth(context), 720);
        maxHeight = Math.min(DisplayUtil.getScreenHeight(context), 1280);
    }

    // 超大或长宽比过大的图片
    private static boolean isExtremeAspect(ImageEntity entity) {
        // SVG, GIF and non-image entries always take the decoded path, never the direct-from-file
        // path.
        if (!entity.isImage() || FileUtils.isSvg(entity) || FileUtils.isGifEntity(entity)) return false;
        // Unknown dimensions are reported as zero, so they count as normal and also avoid the
        // division by zero below.
        if (entity.getWidth() == 0 || entity.getHeight() == 0) return false;
        if (entity.getWidth() > 10000 || entity.getHeight() > 10000) return true;
        // Integer division truncates, so 4000x1500 gives 2 and is not extreme, while 4500x1500
        // gives 3 and is.
        return Math.max(entity.getWidth(), entity.getHeight()) / Math.min(entity.getWidth(), entity.getHeight()) >= 3;
    }

    /**
     * Blocks on get(), so it must not run on the main thread; any failure, including interruption,
     * returns null.
     */
    public static Bitmap loadBitmap(Context context, ImageEntity entity) {
        try {
            return com.bumptech.glide.b_2.t(context).f().D0(entity.getPath())
                .X(maxWidth, maxHeight)
                .h(com.bumptech.glide.load.o.j.e)
                .i0(new RotateTransformation(entity.getOrientation()))
                .f0(new com.bumptech.glide.s.b_2(entity.getSignature()))
                .G0(maxWidth, maxHeight)
                .get();
        } catch (Exception e) {
            return null;
        }
    }

    public static void displayLargeImage(Context context, ImageEntity entity, ScaleImageView view) {
        // Extreme images skip the bounded decode and let the view read the file itself, so detail
        // is not lost to the 720x1280 cap.
        if (isExtremeAspect(entity)) {
            // 直接由 ScaleImageView 加载原图
            view.setImage(ImageSource.uri(entity.getPath()), entity.getOrientation());
        } else {
            // 先用 Glide 解码，位图结果交给 ScaleImageView 显示
            try {
                final String path = entity.getPath();
                if (!FileUtils.isSvg(entity)) {
                    // Images that already fit are decoded at their own size; anything larger, or
                    // any video, is bounded by the screen caps.
                    int w = entity.isImage() && entity.getWidth() <= maxWidth && entity.getHeight() <= maxHeight ? entity.getWidth() : maxWidth;
                    int h = entity.isImage() && entity.getWidth() <= maxWidth && entity.getHeight() <= maxHeight ? entity.getHeight() : maxHeight;
                    com.bumptech.glide.b_2.t(context)
                        .r(path).X(w, h)
                        .h(com.bumptech.glide.load.o.j.e)
                        .f0(new com.bumptech.glide.s.b_2(entity.getSignature()))
                        .Y(DrawableIds2.placeholder)
                        .w0(new g_2<Drawable>() {
                            @Override
                            public void b(Drawable d, com.bumptech.glide.r.m.b_2<? super Drawable> t) {
                                // Only a BitmapDrawable can be handed over as a bitmap source;
                                // other drawables, such as animated ones, are reloaded straight
                                // into the view.
                                if (d instanceof BitmapDrawable) {
                                    view.setImage(ImageSource.cachedBitmap(((BitmapDrawable) d).getBitmap()));
                                } else {
                                    // 非位图结果直接加载到视图
                                    com.bumptech.glide.b_2.t(context).l().D0(path).z0(view);
                                }
                            }
                        });
                } else {
                    // SVGs go through PictureDrawable with the listener that switches the view to
                    // a software layer, since pictures are drawn with a Canvas.
                    com.bumptech.glide.b_2.t(context)
                        .d(PictureDrawable.class).B0(new PictureDrawableListener())
                        .D0(path).z0(view);
                }
            } catch (Exception e) {
                // 忽略
            }
        }
    }

    /**
     * Same as displayLargeImage except that rotation is applied during decode and there is neither
     * a placeholder nor a separate SVG branch.
     */
    public static void displayScaledImage(Context context, ImageEntity entity, ScaleImageView view) {
        if (isExtremeAspect(entity)) {
            view.setImage(ImageSource.uri(entity.getPath()), entity.getOrientation());
        } else {
            try {
                final String path = entity.getPath();
                int w = entity.isImage() && entity.getWidth() <= maxWidth && entity.getHeight() <= maxHeight ? entity.getWidth() : maxWidth;
                int h = entity.isImage() && entity.getWidth() <= maxWidth && entity.getHeight() <= maxHeight ? entity.getHeight() : maxHeight;
                com.bumptech.glide.b_2.t(context)
                    .r(path).X(w, h)
                    .h(com.bumptech.glide.load.o.j.e)
                    .i0(new RotateTransformation(entity.getOrientation()))
                    .f0(new com.bumptech.glide.s.b_2(entity.getSignature()))
                    .w0(new g_2<Drawable>() {
                        @Override
                        public void b(Drawable d, com.bumptech.glide.r.m.b_2<? super Drawable> t) {
                            if (d instanceof BitmapDrawable) {
                                view.setImage(ImageSource.cachedBitmap(((BitmapDrawable) d).getBitmap()));
                            } else {
                                // The fallback load applies the same rotation again so it matches
                                // the bitmap branch.
                                com.bumptech.glide.b_2.t(context).l().D0(path)
                                    .i0(new RotateTransformation(entity.getOrientation()))
                                    .z0(view);
                            }
                        }
                    });
            } catch (Exception e) {
                // 忽略
            }
        }
    }

    public static void loadIntoView(Context context, ImageEntity entity, ImageView view) {
        try {
            String path = entity.getPath();
            j<?> req;
            // The SVG check comes first, so rotation and the signature key are never applied to
            // SVGs.
            if (FileUtils.isSvg(entity)) {
                req = com.bumptech.glide.b_2.t(context).d(PictureDrawable.class).B0(new PictureDrawableListener()).D0(path);
            } else {
                // Rotated entries always show the image error drawable, even when the entry is a
                // video.
                if (entity.getOrientation() != 0) {
                    req = com.bumptech.glide.b_2.t(context).r(path)
                        .h(com.bumptech.glide.load.o.j.e)
                        .Y(DrawableIds2.placeholder)
                        .f0(new com.bumptech.glide.s.b_2(entity.getSignature()))
                        .i0(new RotateTransformation(entity.getOrientation()))
                        .k(DrawableIds2.errorImage);
                } else {
                    req = com.bumptech.glide.b_2.t(context).r(path)
                        .h(com.bumptech.glide.load.o.j.e)
                        .f0(new com.bumptech.glide.s.b_2(entity.getSignature()));
                    if (entity.isImage()) {
                        req = req.Y(DrawableIds2.placeholder).k(DrawableIds2.errorImage);
                    } else {
                        // Videos are bounded by the screen caps and use the video error drawable
                        // instead of the image one.
                        req = req.X(maxWidth, maxHeight).Y(DrawableIds2.placeholder).e().k(DrawableIds2.errorVideo);
                    }
                }
            }
            req.z0(view);
        } catch (Exception e) {
            // 忽略
        }
    }

    public static void loadGroupCover(Context context, GroupEntity group, final ImageView view) {
        try {
            String path = group.getPath();
            j<?> req;
            // Group covers are checked by path, not by entity, because a group has no media type
            // of its own.
            if (FileUtils.isSvgPath(path)) {
                req = com.bumptech.glide.b_2.t(context)
                    .d(PictureDrawable.class).B0(new PictureDrawableListener())
                    .D0(path);
            } else if (group.getOrientation() == 0) {
                // A single size equal to the smaller cap gives a square target, for example
                // 720x720 on a large screen.
                req = com.bumptech.glide.b_2.t(context).r(path)
                    .h(com.bumptech.glide.load.o.j.e)
                    .W(Math.min(maxWidth, maxHeight))
                    .Y(DrawableIds2.placeholder)
                    .k(DrawableIds2.errorImage);
            } else {
                // Rotated covers carry neither the size bound nor a signature, so their cache key
                // depends only on the path and the angle.
                req = com.bumptech.glide.b_2.t(context).r(path)
                    .i0(new RotateTransformation(group.getOrientation()))
                    .h(com.bumptech.glide.load.o.j.e)
                    .Y(DrawableIds2.placeholder)
                    .k(DrawableIds2.errorImage);
            }
            req.z0(view);
        } catch (Exception e) {
            // 忽略
        }
    }

    /**
     * Like loadIntoView but calls i() on every non-SVG request so the result fills the view; the
     * placeholder is never set here.
     */
    public static void loadCropped(Context context, ImageEntity entity, ImageView view) {
        try {
            String path = entity.getPath();
            j<?> req;
            if (FileUtils.isSvg(entity)) {
                req = com.bumptech.glide.b_2.t(context).d(PictureDrawable.class).B0(new PictureDrawableListener()).D0(path);
            } else {
                if (entity.getOrientation() != 0) {
                    req = com.bumptech.glide.b_2.t(context).r(path)
                        .X(maxWidth, maxHeight)
                        .i()
                        .h(com.bumptech.glide.load.o.j.e)
                        .f0(new com.bumptech.glide.s.b_2(entity.getSignature()))
                        .i0(new RotateTransformation(entity.getOrientation()))
                        .k(DrawableIds2.errorImage);
                } else {
                    req = com.bumptech.glide.b_2.t(context).r(path)
                        .h(com.bumptech.glide.load.o.j.e)
                        .f0(new com.bumptech.glide.s.b_2(entity.getSignature()))
                        .i();
                    if (entity.isImage()) {
                        req = req.k(DrawableIds2.errorImage);
                    } else {
                        req = req.X(maxWidth, maxHeight).e().k(DrawableIds2.errorVideo);
                    }
                }
            }
            req.z0(view);
        } catch (Exception e) {
            // 忽略
        }
    }
}
