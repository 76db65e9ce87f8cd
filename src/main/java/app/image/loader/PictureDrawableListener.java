/*
 * Glide listener for PictureDrawable requests that sets the target ImageView's layer type to
 * software when the drawable arrives and clears it when loading fails.
 */
package app.image.loader;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * @Description: 用于监听PictureDrawable的Glide加载回调。
 * 加载成功时改用软件层绘制，失败时取消图层
 */
public class PictureDrawableListener implements RequestListener<PictureDrawable> {

    /**
     * Assumes the target is a ViewTarget wrapping an ImageView; any other target fails the casts.
     * Returning false lets Glide still put the drawable into the view.
     */
    @Override
    public boolean onResourceReady(PictureDrawable drawable, Object o, Target<PictureDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
// 使用软件层绘制
        ((ImageView) ((ViewTarget<?, ?>) target).getView()).setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
        return false;
    }

    /**
     * Returning false leaves Glide's own error handling, such as the error drawable, in place.
     */
    @Override
    public boolean onLoadFailed(GlideException e, Object o, Target<PictureDrawable> target, boolean isFirstResource) {
        ((ImageView) ((ViewTarget<?, ?>) target).getView()).setLayerType(android.view.View.LAYER_TYPE_NONE, null);
        return false;
    }
}
