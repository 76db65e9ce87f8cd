/*
 * Loads gallery media through Glide into plain ImageViews, ScaleImageViews or a synchronous
 * Bitmap, applying the entity's orientation as a rotation, a per-entity cache signature and
 * placeholder or error drawables. Two static size limits, set by initSizeLimits, cap decode size
 * for the loaders and must be set before any load, otherwise they hold 0. The ScaleImageView paths
 * send very large or very elongated stills straight to the view as a URI, and otherwise decode
 * with Glide and hand the Bitmap over. SVG entries take a separate PictureDrawable request whose
 * listener changes the view's layer type. Exceptions inside each try block are swallowed.
 */
package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import app.gallery.DrawableIds2;
import app.gallery.storage.FileUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;
import com.util.library.DisplayUtil;

public class ImageLoaders {

    /**
     * Decode size caps in pixels, shared by all loaders; both stay 0 until initSizeLimits runs.
     */
    private static int maxWidth;
    private static int maxHeight;

    /**
     * Caps each axis at the screen size or 720x1280, whichever is smaller: a 1080x2400 screen
     * gives 720x1280, a 480x800 screen gives 480x800.
     */
    public static void initSizeLimits(Context context) {
        maxWidth = Math.min(DisplayUtil.getScreenWidth(context), 720);
        maxHeight = Math.min(DisplayUtil.getScreenHeight(context), 1280);
    }

    // 超大或长宽比过大的图片
    private static boolean isExtremeAspect(ImageEntity entity) {
        // Only decoded stills qualify; SVG, GIF and non-image entries are never treated as
        // extreme.
        if (!entity.isImage() || FileUtils.isSvg(entity) || FileUtils.isGifEntity(entity)) return false;
        // An unknown (zero) dimension returns false, which also keeps the division below from
        // dividing by zero.
        if (entity.getWidth() == 0 || entity.getHeight() == 0) return false;
        if (entity.getWidth() > 10000 || entity.getHeight() > 10000) return true;
        // The ratio uses integer division, so 3000x1000 gives 3 and is extreme, while 2900x1000
        // gives 2 and is not.
        return Math.max(entity.getWidth(), entity.getHeight()) / Math.min(entity.getWidth(), entity.getHeight()) >= 3;
    }

    /**
     * Blocks until Glide decodes the file, rotated and bounded by the size limits, and returns
     * null on any failure, so callers must check the result and expect a wait.
     */
    public static Bitmap loadBitmap(Context context, ImageEntity entity) {
        try {
            // The signature keys the cache entry, so entities with different signatures never
            // share a cached result even at the same path.
            return com.bumptech.glide.Glide.with(context).asBitmap().load(entity.getPath())
                .override(maxWidth, maxHeight)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                .transform(new RotateTransformation(entity.getOrientation()))
                .signature(new com.bumptech.glide.signature.ObjectKey(entity.getSignature()))
                .submit(maxWidth, maxHeight)
                .get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The view receives either the original file as a URI plus its orientation, or a Bitmap that
     * Glide decoded without any rotation; SVGs are loaded straight into the view.
     */
    public static void displayLargeImage(Context context, ImageEntity entity, ScaleImageView view) {
        if (isExtremeAspect(entity)) {
            // 直接由 ScaleImageView 加载原图
            view.setImage(ImageSource.uri(entity.getPath()), entity.getOrientation());
        } else {
            // 先用 Glide 解码，位图结果交给 ScaleImageView 显示
            try {
                final String path = entity.getPath();
                if (!FileUtils.isSvg(entity)) {
                    // Images that fit within both limits keep their own size, anything else
                    // (videos, larger images) is bounded by the limits: with 720x1280 limits a
                    // 600x400 image decodes at 600x400 and an 800x600 one at 720x1280.
                    int w = entity.isImage() && entity.getWidth() <= maxWidth && entity.getHeight() <= maxHeight ? entity.getWidth() : maxWidth;
                    int h = entity.isImage() && entity.getWidth() <= maxWidth && entity.getHeight() <= maxHeight ? entity.getHeight() : maxHeight;
                    com.bumptech.glide.Glide.with(context)
                        .load(path).override(w, h)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                        .signature(new com.bumptech.glide.signature.ObjectKey(entity.getSignature()))
                        .placeholder(DrawableIds2.placeholder)
                        .into(new SimpleTarget<Drawable>() {
                            // Runs once the decoded Drawable is ready; only a BitmapDrawable can
                            // be handed to the ScaleImageView as a cached bitmap, any other
                            // drawable is loaded again straight into the view.
                            @Override
                            public void onResourceReady(Drawable d, com.bumptech.glide.request.transition.Transition<? super Drawable> t) {
                                if (d instanceof BitmapDrawable) {
                                    view.setImage(ImageSource.cachedBitmap(((BitmapDrawable) d).getBitmap()));
                                } else {
                                    // 非位图结果直接加载到视图
                                    com.bumptech.glide.Glide.with(context).asDrawable().load(path).into(view);
                                }
                            }
                        });
                } else {
                    // SVGs render as PictureDrawable; the listener switches the view's layer type
                    // on success or failure.
                    com.bumptech.glide.Glide.with(context)
                        .as(PictureDrawable.class).listener(new PictureDrawableListener())
                        .load(path).into(view);
                }
            } catch (Exception e) {
                // 忽略
            }
        }
    }

    /**
     * Same flow as displayLargeImage, but both Glide requests apply the orientation rotation, no
     * placeholder is shown, and SVGs get no separate branch.
     */
    public static void displayScaledImage(Context context, ImageEntity entity, ScaleImageView view) {
        if (isExtremeAspect(entity)) {
            view.setImage(ImageSource.uri(entity.getPath()), entity.getOrientation());
        } else {
            try {
                final String path = entity.getPath();
                int w = entity.isImage() && entity.getWidth() <= maxWidth && entity.getHeight() <= maxHeight ? entity.getWidth() : maxWidth;
                int h = entity.isImage() && entity.getWidth() <= maxWidth && entity.getHeight() <= maxHeight ? entity.getHeight() : maxHeight;
                com.bumptech.glide.Glide.with(context)
                    .load(path).override(w, h)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                    .transform(new RotateTransformation(entity.getOrientation()))
                    .signature(new com.bumptech.glide.signature.ObjectKey(entity.getSignature()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable d, com.bumptech.glide.request.transition.Transition<? super Drawable> t) {
                            if (d instanceof BitmapDrawable) {
                                view.setImage(ImageSource.cachedBitmap(((BitmapDrawable) d).getBitmap()));
                            } else {
                                // Fallback for non-bitmap drawables, rotated the same way as the
                                // first request.
                                com.bumptech.glide.Glide.with(context).asDrawable().load(path)
                                    .transform(new RotateTransformation(entity.getOrientation()))
                                    .into(view);
                            }
                        }
                    });
            } catch (Exception e) {
                // 忽略
            }
        }
    }

    /**
     * Builds one of three requests and starts it into the view: SVG as PictureDrawable, rotated
     * non-SVG with placeholder and error image, or unrotated, where videos are bounded, shown
     * without animation and get the video error drawable.
     */
    public static void loadIntoView(Context context, ImageEntity entity, ImageView view) {
        try {
            String path = entity.getPath();
            RequestBuilder<?> req;
            if (FileUtils.isSvg(entity)) {
                req = com.bumptech.glide.Glide.with(context).as(PictureDrawable.class).listener(new PictureDrawableListener()).load(path);
            } else {
                if (entity.getOrientation() != 0) {
                    req = com.bumptech.glide.Glide.with(context).load(path)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                        .placeholder(DrawableIds2.placeholder)
                        .signature(new com.bumptech.glide.signature.ObjectKey(entity.getSignature()))
                        .transform(new RotateTransformation(entity.getOrientation()))
                        .error(DrawableIds2.errorImage);
                } else {
                    req = com.bumptech.glide.Glide.with(context).load(path)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                        .signature(new com.bumptech.glide.signature.ObjectKey(entity.getSignature()));
                    // Only non-image entries are size-limited here; still images decode at the
                    // size Glide derives from the target view.
                    if (entity.isImage()) {
                        req = req.placeholder(DrawableIds2.placeholder).error(DrawableIds2.errorImage);
                    } else {
                        req = req.override(maxWidth, maxHeight).placeholder(DrawableIds2.placeholder).dontAnimate().error(DrawableIds2.errorVideo);
                    }
                }
            }
            req.into(view);
        } catch (Exception e) {
            // 忽略
        }
    }

    /**
     * Unrotated covers are bounded to a square of the smaller limit, e.g. 720x720 with 720x1280
     * limits, while rotated covers get no override. No cache signature is set, so covers are keyed
     * by path and transformation only.
     */
    public static void loadGroupCover(Context context, GroupEntity group, final ImageView view) {
        try {
            String path = group.getPath();
            RequestBuilder<?> req;
            if (FileUtils.isSvgPath(path)) {
                req = com.bumptech.glide.Glide.with(context)
                    .as(PictureDrawable.class).listener(new PictureDrawableListener())
                    .load(path);
            } else if (group.getOrientation() == 0) {
                req = com.bumptech.glide.Glide.with(context).load(path)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                    .override(Math.min(maxWidth, maxHeight))
                    .placeholder(DrawableIds2.placeholder)
                    .error(DrawableIds2.errorImage);
            } else {
                req = com.bumptech.glide.Glide.with(context).load(path)
                    .transform(new RotateTransformation(group.getOrientation()))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                    .placeholder(DrawableIds2.placeholder)
                    .error(DrawableIds2.errorImage);
            }
            req.into(view);
        } catch (Exception e) {
            // 忽略
        }
    }

    /**
     * Like loadIntoView but calls centerCrop() on every non-SVG request so the result fills the view; the
     * placeholder is never set here.
     */
    public static void loadCropped(Context context, ImageEntity entity, ImageView view) {
        try {
            String path = entity.getPath();
            RequestBuilder<?> req;
            if (FileUtils.isSvg(entity)) {
                req = com.bumptech.glide.Glide.with(context).as(PictureDrawable.class).listener(new PictureDrawableListener()).load(path);
            } else {
                if (entity.getOrientation() != 0) {
                    // The later transform call applies the rotation first and the center crop
                    // second, so the crop works on the upright bitmap.
                    req = com.bumptech.glide.Glide.with(context).load(path)
                        .override(maxWidth, maxHeight)
                        .centerCrop()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                        .signature(new com.bumptech.glide.signature.ObjectKey(entity.getSignature()))
                        .transform(new RotateTransformation(entity.getOrientation()), new com.bumptech.glide.load.resource.bitmap.CenterCrop())
                        .error(DrawableIds2.errorImage);
                } else {
                    req = com.bumptech.glide.Glide.with(context).load(path)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                        .signature(new com.bumptech.glide.signature.ObjectKey(entity.getSignature()))
                        .centerCrop();
                    if (entity.isImage()) {
                        req = req.error(DrawableIds2.errorImage);
                    } else {
                        // Videos are bounded and shown without animation, with their own error
                        // drawable.
                        req = req.override(maxWidth, maxHeight).dontAnimate().error(DrawableIds2.errorVideo);
                    }
                }
            }
            req.into(view);
        } catch (Exception e) {
            // 忽略
        }
    }
}
