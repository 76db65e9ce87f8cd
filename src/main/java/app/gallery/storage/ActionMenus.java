/*
 * Static helpers for the gallery's action menus and a few related UI actions. The add…Options
 * methods append MenuItem2 entries to a list the caller owns, in the order they will be shown, and
 * leave existing entries in place. loadGroupIcon chooses between a bundled cover and the image
 * loader, and openLockApp launches an activity in another package. No state is kept between calls.
 */
package app.gallery.storage;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;

import app.gallery.DrawableIds2;
import app.gallery.ResourceIds2;
import app.menu.MenuItem2;
import app.image.loader.ImageLoaders;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.List;

/**
 * 操作菜单工具类
 * 为媒体文件和分组创建各种菜单项
 */
public class ActionMenus {

    /**
     * 设置分组缩略图，id 为 100 且路径为空或不存在时使用默认图
     * @param activity 当前活动
     * @param group 分组实体
     * @param imageView 目标图片视图
     */
    public static void loadGroupIcon(BaseActivity activity, GroupEntity group, AppCompatImageView imageView) {
        // Only group id 100 gets the fallback cover, and only when its path is empty or names no
        // file on disk; every other group goes to the loader even when its path is missing.
        boolean shouldUseDefault = group.getId() == 100 &&
                (TextUtils.isEmpty(group.getPath()) || !new File(group.getPath()).exists());
        if (shouldUseDefault) {
            imageView.setImageResource(DrawableIds2.defaultGroupCover);
        } else {
            ImageLoaders.loadGroupCover(activity, group, imageView);
        }
    }

    /**
     * 启动外部应用的隐私页面，失败时忽略
     * @param activity 当前活动
     */
    public static void openLockApp(BaseActivity activity) {
        // Targets an explicit component with a custom action. If the target package is absent,
        // startActivity throws ActivityNotFoundException, and the empty catch swallows it, so the
        // caller gets no signal of failure.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.prisario.lock", "com.prisario.lock.activity.MainActivity");
            intent.setComponent(new ComponentName("com.prisario.lock", "com.prisario.lock.activity.MainActivity"));
            intent.setAction("open_privacy");
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 创建分组操作菜单
     * @param items 菜单项列表
     */
    public static void addBasicOptions(List<MenuItem2> items) {
        // Appends five entries without clearing the list; sort and hide are created as secondary
        // items.
        items.add(MenuItem2.create(ResourceIds2.actionAdd));
        items.add(MenuItem2.create(ResourceIds2.actionRename));
        items.add(MenuItem2.createSecondary(ResourceIds2.actionSort));
        items.add(MenuItem2.createSecondary(ResourceIds2.actionHide));
        items.add(MenuItem2.create(ResourceIds2.actionDetails));
    }

    /**
     * 创建图片操作菜单
     * @param items 菜单项列表
     * @param image 图片实体
     */
    public static void addImageOptions(List<MenuItem2> items, ImageEntity image) {
        // Items depend on two flags: private images lose copy, move and slideshow, and non-images
        // or SVGs lose edit, set-as and rotate. A public JPEG gets all nine entries; a private SVG
        // gets only details, share and open-with.
        if (!image.isPrivate()) {
            items.add(MenuItem2.create(ResourceIds2.actionCopy));
            items.add(MenuItem2.create(ResourceIds2.actionMove));
        }
        items.add(MenuItem2.create(ResourceIds2.actionDetails));
        if (image.isImage() && !FileUtils.isSvg(image)) {
            items.add(MenuItem2.createSecondary(ResourceIds2.actionEdit));
        }
        if (!image.isPrivate()) {
            items.add(MenuItem2.create(ResourceIds2.actionSlideshow));
        }
        if (image.isImage() && !FileUtils.isSvg(image)) {
            items.add(MenuItem2.create(ResourceIds2.actionSetAs));
            items.add(MenuItem2.create(ResourceIds2.actionRotate));
        }
        items.add(MenuItem2.create(ResourceIds2.actionShare));
        items.add(MenuItem2.create(ResourceIds2.actionOpenWith));
    }

    /**
     * 创建两项操作菜单
     * @param items 菜单项列表
     */
    public static void addEditOptions(List<MenuItem2> items) {
        items.add(MenuItem2.create(ResourceIds2.actionMove));
        items.add(MenuItem2.create(ResourceIds2.actionRestore));
    }
}
