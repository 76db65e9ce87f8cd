/*
 * Picks the lock-screen styles and backgrounds from saved settings. getNumberStyle and
 * getPatternStyle look up the saved style name in ThemeConfigLoader's items and fall back to a
 * built-in "0002" entry. The create methods turn those entries into keypad or pattern-indicator
 * styles. applyStyleBackground sends "0001" and "0002" styles to getDefaultBackground and
 * setBackgroundImage, which show a bundled wallpaper; any other style goes to LockImageLoader.
 * setBackgroundImage keeps its blurred result in the shared cachedBitmap field, so calls are
 * expected on one thread.
 */
package com.prisario.lock.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.passwordui.style.CircleIndicatorStyle;
import com.android.passwordui.style.DefaultStyle;
import com.android.passwordui.style.DrawableStyle;
import com.android.passwordui.style.IndicatorStyle;
import com.android.passwordui.style.ScaledIndicatorStyle;
import com.prisario.lock.model.ResourceEntity;
import com.prisario.lock.resource.ThemeConfigLoader;
import com.prisario.lock.theme.ColorLockStyle;
import com.prisario.lock.theme.ImageLockStyle;
import com.util.library.ActivityStack;

import tool.app.safe.applocker.R;

/**
 * Holds the last blurred wallpaper so the next call to setBackgroundImage can release its
 * reference before another one is made.
 */
public class WallpaperStyles {
    public static Bitmap cachedBitmap;

    /**
     * Maps the names "0001" to "0016" to the bundled wallpapers. Any other name returns 0, which
     * setBackgroundImage treats as "no wallpaper" and leaves the view unchanged.
     */
    public static int getWallpaperResId(String name) {
        switch (name) {
            case "0001":
                return R.drawable.wallpaper_background_0001;
            case "0002":
                return R.drawable.wallpaper_background_0002;
            case "0003":
                return R.drawable.wallpaper_background_0003;
            case "0004":
                return R.drawable.wallpaper_background_0004;
            case "0005":
                return R.drawable.wallpaper_background_0005;
            case "0006":
                return R.drawable.wallpaper_background_0006;
            case "0007":
                return R.drawable.wallpaper_background_0007;
            case "0008":
                return R.drawable.wallpaper_background_0008;
            case "0009":
                return R.drawable.wallpaper_background_0009;
            case "0010":
                return R.drawable.wallpaper_background_0010;
            case "0011":
                return R.drawable.wallpaper_background_0011;
            case "0012":
                return R.drawable.wallpaper_background_0012;
            case "0013":
                return R.drawable.wallpaper_background_0013;
            case "0014":
                return R.drawable.wallpaper_background_0014;
            case "0015":
                return R.drawable.wallpaper_background_0015;
            case "0016":
                return R.drawable.wallpaper_background_0016;
            default:
                return 0;
        }
    }

    /**
     * 获取默认键盘背景
     */
    public static String getDefaultBackground(boolean numberStyle, String name) {
        // Style "0001" defaults to wallpaper "0003" and style "0002" to "0001", unless a per-style
        // choice is saved. Any other style name returns an empty string, which matches no
        // wallpaper.
        if (numberStyle) {
            if (name.equals("0001")) {
                return AppSettings.getInstance().getString("save_number_style_background_0001", "0003");
            } else if (name.equals("0002")) {
                return AppSettings.getInstance().getString("save_number_style_background_0002", "0001");
            }
        } else {
            if (name.equals("0001")) {
                return AppSettings.getInstance().getString("save_pattern_style_background_0001", "0003");
            } else if (name.equals("0002")) {
                return AppSettings.getInstance().getString("save_pattern_style_background_0002", "0001");
            }
        }
        return "";
    }

    public static Context getContext() {
        return ActivityStack.getInstance().getContext();
    }

    public static ResourceEntity getStyleByMode(int mode) {
        // Only mode 1000 gives the number style; every other value, including unknown ones, gives
        // the pattern style.
        if (mode == 1000) {
            return getNumberStyle();
        } else {
            return getPatternStyle();
        }
    }

    // 获取数字键盘主题
    public static ResourceEntity getNumberStyle() {
        ResourceEntity entity;
        // The saved name defaults to "0002". If no loaded item has that name, for example before
        // the theme config has loaded, a new "0002" entry of type "assets" is built each call.
        String name = AppSettings.getInstance().getString("save_number_style", "0002");
        // 从配置文件中获取样式
        for (ResourceEntity en : ThemeConfigLoader.getInstance().getNumberItems()) {
            if (name.equals(en.getName())) {
                entity = en;
                return entity;
            }
        }
        entity = new ResourceEntity();
        entity.setName("0002");
        entity.setType("assets");
        entity.setStyle("number");
        return entity;
    }

    /**
     * 创建密码盘样式
     */
    public static DrawableStyle createPasswordView(boolean isNumberStyle) {
        if (isNumberStyle) {
            ResourceEntity style = getNumberStyle();
            // The number keypad takes its images from the current number style, while the other
            // branch always uses the default keypad style.
            return new ImageLockStyle(ActivityStack.getInstance().getContext(), style);
        }
        return new DefaultStyle(ActivityStack.getInstance().getContext());
    }

    // 获取图案解锁主题
    public static ResourceEntity getPatternStyle() {
        // Works like getNumberStyle on the pattern items, with the same "0002" fallback.
        String name = AppSettings.getInstance().getString("save_pattern_style", "0002");
        // 从配置文件中获取样式
        for (ResourceEntity en : ThemeConfigLoader.getInstance().getPatternItems()) {
            if (name.equals(en.getName())) {
                return en;
            }
        }
        ResourceEntity entity = new ResourceEntity();
        entity.setName("0002");
        entity.setType("assets");
        entity.setStyle("pattern");
        return entity;
    }

    /**
     * @return 图案指示样式
     */
    public static IndicatorStyle createLockView(Context context, boolean resourceStyle) {
        // With resourceStyle true, the context argument is not used and every style is built on
        // ActivityStack's context. Only the false branch uses the passed context.
        if (resourceStyle) {
            ResourceEntity style = getPatternStyle();
            // 通过名称判断使用不同的样式
            if (style.getName().equals("0001")) {
                return new ScaledIndicatorStyle(ActivityStack.getInstance().getContext()) {
                    @Override
                    public int getDefaultColor() {
                        return Color.parseColor(style.getLineColor());
                    }

                    @Override
                    public int getIdleDotColor() {
                        return 0x80FFFFFF;
                    }

                };
            } else if (style.getName().equals("0002")) {
                return new CircleIndicatorStyle(ActivityStack.getInstance().getContext()) {
                    @Override
                    public int getDefaultColor() {
                        return Color.parseColor(style.getLineColor());
                    }

                    @Override
                    public int getIdleDotColor() {
                        return 0x80FFFFFF;
                    }
                };

            } else {// 普通图案样式
                return new ColorLockStyle(ActivityStack.getInstance().getContext(), style);
            }
        } else {// Default
            // Plain circle indicator that overrides only the idle-dot color, leaving the line
            // color at its default.
            return new CircleIndicatorStyle(context) {
                @Override
                public int getIdleDotColor() {
                    return 0x80FFFFFF;
                }
            };
        }

    }

    /**
     * 根据模式设置解锁背景
     *
     * @param imageView 解锁背景控件
     */
    public static void applyStyleBackground(Context context, AppCompatImageView imageView) {
        // The "password_model" setting defaults to 1000, the same value getStyleByMode treats as
        // the number style.
        boolean isNumberStyle = AppSettings.getInstance().getInt("password_model", 1000) == 1000;
        ResourceEntity style;
        String name;
        if (isNumberStyle) {
            // 数字键盘背景
            style = getNumberStyle();
            // For example, number style "0002" with no saved choice resolves to wallpaper "0003".
            // setBackgroundImage then shows "0003" directly, without blur, even though blur is
            // requested.
            if (style.getName().equals("0001") || style.getName().equals("0002")) {
                name = getDefaultBackground(true, style.getName());
            } else {
                // Downloaded or custom styles load their own wallpaper through LockImageLoader and
                // skip the bundled ones.
                LockImageLoader.loadWallpaperArgb8888(context, style, imageView);
                return;
            }
        } else {
            // 图案键盘背景
            style = getPatternStyle();
            if (style.getName().equals("0001") || style.getName().equals("0002")) {
                name = getDefaultBackground(false, style.getName());
            } else {
                LockImageLoader.loadWallpaperArgb8888(context, style, imageView);
                return;
            }
        }
        setBackgroundImage(imageView, name, true);
    }

    /**
     * 设置解锁壁纸
     *
     * @param imageView 显示壁纸的view
     * @param name      壁纸名
     */
    public static void setBackgroundImage(AppCompatImageView imageView, String name, boolean useModelBlur) {
        // 释放缓存图片
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            // The previous blurred bitmap is only dropped, not recycled, because an ImageView may
            // still be showing it; it is freed once no view holds it any more.
            cachedBitmap = null;
        }
        // 0001-0008 直接显示，其余壁纸按参数决定是否模糊
        int type = -1;
        // Names outside "0001"–"0008", including "0009"–"0016" and unknown names, leave type at -1
        // and reach the default branch.
        switch (name) {
            case "0001":
                type = 0;
                break;
            case "0002":
                type = 1;
                break;
            case "0003":
                type = 2;
                break;
            case "0004":
                type = 3;
                break;
            case "0005":
                type = 4;
                break;
            case "0006":
                type = 5;
                break;
            case "0007":
                type = 6;
                break;
            case "0008":
                type = 7;
                break;
        }
        // 获取壁纸id
        int wallpaperResId = getWallpaperResId(name);
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                imageView.setImageResource(wallpaperResId);
                break;
            default:
                if (wallpaperResId != 0) {
                    if (useModelBlur) {
                        // The resource is decoded through ActivityStack's context, not the image
                        // view's.
                        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), wallpaperResId);
                        // Blurs with radius 20 and keeps the result so the next call can drop it;
                        // the decoded source bitmap is not kept here.
                        cachedBitmap = BlurUtils.blur(bitmap, 20);
                        imageView.setImageBitmap(cachedBitmap);
                    } else {
                        imageView.setImageResource(wallpaperResId);
                    }
                }
                break;
        }
    }


}
