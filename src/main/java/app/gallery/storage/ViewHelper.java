/*
 * UI helpers that build theme-tinted drawables for progress bars and the seek thumb, fill an
 * empty-state header from a group's id, throttle clicks, and set visibility on the leaf views of a
 * tree. The drawable builders read the current ThemeColors from ThemeManager at call time, so they
 * must be called again after a theme change to pick up a new highlight color. lastClickTime is the
 * only state here, and every caller of isRapidClick shares it.
 */
package app.gallery.storage;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.theme.ThemeManager;
import app.gallery.DrawableIds2;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.theme2.ThemeColors;

import com.prisario.gallery.entity.GroupEntity;

/**
 * 视图辅助工具类
 * 提供各种UI组件的创建和绑定方法
 */
public class ViewHelper {

    /**
     * Time of the last accepted click; rapid clicks leave it unchanged.
     */
    private static long lastClickTime = 0;

    /**
     * 创建水平进度条Drawable
     * @param context 上下文
     * @param isLargeSize 选择使用哪一种背景
     * @return 进度条Drawable
     */
    public static Drawable createProgressDrawable(Context context, boolean isLargeSize) {
        // The cast requires ThemeManager's current style to be a ThemeColors; any other style type
        // throws ClassCastException.
        ThemeColors theme = (ThemeColors) ThemeManager.getInstance().getStyle();
        Drawable backgroundDrawable = AppCompatResources.getDrawable(context, isLargeSize ? DrawableIds2.progressBackgroundLarge : DrawableIds2.progressBackgroundSmall);
        Drawable progressDrawable = AppCompatResources.getDrawable(context, DrawableIds2.progressForeground);
        // LightingColorFilter multiplies each RGB channel by the highlight color and adds 1, so a
        // white foreground takes on roughly that color.
        progressDrawable.setColorFilter(new LightingColorFilter(theme.getHighlightColor(), 1));
        // Gravity 3 is Gravity.LEFT and 1 is ClipDrawable.HORIZONTAL, so the fill grows from the
        // left as the level rises from 0 to 10000.
        Drawable clipDrawable = new ClipDrawable(progressDrawable, 3, 1);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, clipDrawable});
        // ProgressBar finds its track and fill layers by the android.R.id.background and
        // android.R.id.progress ids; without these ids the bar cannot show progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * 创建着色Drawable
     * @param context 上下文
     * @return 着色后的Drawable
     */
    public static Drawable createTintedDrawable(Context context) {
        ThemeColors theme = (ThemeColors) ThemeManager.getInstance().getStyle();
        // Applies the same highlight tint as the progress foreground, here to the seek-thumb
        // drawable from createDefaultDrawable.
        Drawable defaultDrawable = createDefaultDrawable(context);
        defaultDrawable.setColorFilter(new LightingColorFilter(theme.getHighlightColor(), 1));
        return defaultDrawable;
    }

    /**
     * 创建竖直方向（自底向上）的进度Drawable
     * @param context 上下文
     * @return 进度Drawable
     */
    public static Drawable createPlaceholderProgress(Context context) {
        ThemeColors theme = (ThemeColors) ThemeManager.getInstance().getStyle();
        Drawable backgroundDrawable = AppCompatResources.getDrawable(context, DrawableIds2.progressBackgroundLarge);
        Drawable progressDrawable = AppCompatResources.getDrawable(context, DrawableIds2.progressForeground);
        progressDrawable.setColorFilter(new LightingColorFilter(theme.getHighlightColor(), 1));
        // Gravity 80 is Gravity.BOTTOM and 2 is ClipDrawable.VERTICAL, so the fill rises from the
        // bottom; the large background is always used.
        Drawable clipDrawable = new ClipDrawable(progressDrawable, 80, 2);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, clipDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * 创建默认Drawable
     * @param context 上下文
     * @return 默认Drawable
     */
    public static Drawable createDefaultDrawable(Context context) {
        return AppCompatResources.getDrawable(context, DrawableIds2.seekThumb);
    }

    /**
     * 按分组 id 绑定头视图的标题、副标题和图标
     * @param headerView 头视图
     * @param group 分组实体
     */
    public static void bindGroupHeader(View headerView, GroupEntity group) {
        TextView titleView = headerView.findViewById(ResourceIds.emptyTitleView);
        TextView subtitleView = headerView.findViewById(ResourceIds.emptySubtitleView);
        // A null group leaves the header as it was.
        if (group != null) {
            Drawable iconDrawable = null;
            // Ids 3, 4, 2, 6 and 9 each set their own title and icon, and 9 also clears the
            // subtitle. Id 12 clears the subtitle and shows the action view but has no icon of its
            // own. Id 13 sets only the subtitle and icon, so the title keeps its previous text.
            // Any other id gets the generic texts.
            if (group.getId() == 3) {
                titleView.setText(headerView.getContext().getString(ResourceIds2.favoriteEmptyTitle));
                subtitleView.setText(headerView.getContext().getString(ResourceIds2.favoriteEmptySubtitle));
                iconDrawable = AppCompatResources.getDrawable(headerView.getContext(), DrawableIds2.favoriteEmptyIcon);
            } else if (group.getId() == 4) {
                titleView.setText(headerView.getContext().getString(ResourceIds2.trashEmptyTitle));
                subtitleView.setText(headerView.getContext().getString(ResourceIds2.trashEmptySubtitle));
                iconDrawable = AppCompatResources.getDrawable(headerView.getContext(), DrawableIds2.trashEmptyIcon);
            } else if (group.getId() == 2) {
                titleView.setText(headerView.getContext().getString(ResourceIds2.videoEmptyTitle));
                subtitleView.setText(headerView.getContext().getString(ResourceIds2.videoEmptySubtitle));
                iconDrawable = AppCompatResources.getDrawable(headerView.getContext(), DrawableIds2.videoEmptyIcon);
            } else if (group.getId() == 6) {
                titleView.setText(headerView.getContext().getString(ResourceIds2.gifEmptyTitle));
                subtitleView.setText(headerView.getContext().getString(ResourceIds2.gifEmptySubtitle));
                iconDrawable = AppCompatResources.getDrawable(headerView.getContext(), DrawableIds2.gifEmptyIcon);
            } else if (group.getId() == 12) {
                titleView.setText(headerView.getContext().getString(ResourceIds2.privateEmptyTitle));
                subtitleView.setText("");
                headerView.findViewById(ResourceIds.emptyActionView).setVisibility(View.VISIBLE);
            } else if (group.getId() == 9) {
                titleView.setText(headerView.getContext().getString(ResourceIds2.recentEmptyTitle));
                subtitleView.setText("");
                iconDrawable = AppCompatResources.getDrawable(headerView.getContext(), DrawableIds2.recentEmptyIcon);
            } else if (group.getId() == 13) {
                subtitleView.setText(headerView.getContext().getString(ResourceIds2.locationEmptySubtitle));
                iconDrawable = AppCompatResources.getDrawable(headerView.getContext(), DrawableIds2.locationEmptyIcon);
            } else {
                titleView.setText(headerView.getContext().getString(ResourceIds2.emptyTitle));
                subtitleView.setText(headerView.getContext().getString(ResourceIds2.emptySubtitle));
            }
            // Branches without their own icon (id 12 and the generic case) fall back to the
            // default empty icon.
            if (iconDrawable == null) {
                iconDrawable = AppCompatResources.getDrawable(headerView.getContext(), DrawableIds2.defaultEmptyIcon);
            }
            if (iconDrawable != null) {
                // setCompoundDrawables draws from the drawable's bounds, so the bounds must be set
                // first. Here they are 80% of the minimum size, so 100x60 becomes 80x48, and the
                // icon is placed above the title.
                iconDrawable.setBounds(0, 0,
                    (int) (iconDrawable.getMinimumWidth() * 0.8f),
                    (int) (iconDrawable.getMinimumHeight() * 0.8f));
                titleView.setCompoundDrawables(null, iconDrawable, null, null);
            }
        }
    }

    /**
     * 检查是否为快速点击（距上次不足 500 毫秒）
     * @return 是否为快速点击
     */
    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        // The window is measured from the last accepted click, not the last attempt. If a click
        // was accepted at 1000 ms, a tap at 1300 is rejected and one at 1600 is accepted and
        // stored. Math.abs also rejects taps within 500 ms if the clock moves backward.
        boolean isRapid = Math.abs(currentTime - lastClickTime) < 500;
        if (isRapid) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 递归设置所有非容器子视图的可见性
     * @param view 目标视图
     * @param visibility 可见性值
     */
    public static void setVisibilityRecursive(View view, int visibility) {
        // ViewGroups keep their own visibility and only leaf views change. A container stays
        // visible even when all its children are hidden, and an empty container changes nothing.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setVisibilityRecursive(viewGroup.getChildAt(i), visibility);
            }
        } else {
            view.setVisibility(visibility);
        }
    }
}
