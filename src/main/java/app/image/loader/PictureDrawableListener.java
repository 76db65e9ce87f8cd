package app.image.loader;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.o.q;
import com.bumptech.glide.r.g_2;
import com.bumptech.glide.r.l.e_2;
import com.bumptech.glide.r.l.i;

/**
 * @Description: 用于监听PictureDrawable的Glide加载回调。
 * 加载成功时改用软件层绘制，失败时取消图层
 */
public class PictureDrawableListener implements g_2<PictureDrawable> {

    @Override
    public boolean f(PictureDrawable drawable, Object o, i<PictureDrawable> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
// 使用软件层绘制
        ((ImageView) ((e_2) target).f()).setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
        // Returning false lets Glide still put the drawable into the target.
        return false;
    }

    @Override
    public boolean d(q e, Object o, i<PictureDrawable> target, boolean isFirstResource) {
        ((ImageView) ((e_2) target).f()).setLayerType(android.view.View.LAYER_TYPE_NONE, null);
        // Returning false keeps the default error handling, so the error drawable is still shown.
        return false;
    }
}
